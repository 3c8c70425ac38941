/*
 * A title bar built by inflating widget_action_bar into this RelativeLayout. Its four child views
 * are looked up once in init() and kept in fields. The add* methods set content and make a view
 * visible, the set* methods change text, visibility or click listeners, and the get* methods hand
 * out the views. Every method goes through these fields, so init() has to run in the constructor
 * before anything else.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 页面顶部的导航栏: 左边是返回图标加页面标题(点击id为actionbar_left_view_click)，中间是标题，
 * 右边是文字按钮(actionbar_right_text_click)或图片按钮(actionbar_right_view_click)。
 * 左右两边的视图在页面添加之前都是隐藏的。
 */
public class ActionBar extends RelativeLayout
{
    private TextView leftView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightImageView;

    /**
     * This two-argument constructor is the only one, so the bar is made from XML or by passing an
     * AttributeSet.
     */
    public ActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Passing this as the root attaches the layout's children directly to the bar, so the
        // findViewById calls below search them. The casts require those ids to be a TextView and
        // an ImageView.
        inflate(getContext(), R.layout.widget_action_bar, this);
        leftView = (TextView) findViewById(R.id.actionbar_left_view_click);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        rightTextView = (TextView) findViewById(R.id.actionbar_right_text_click);
        rightImageView = (ImageView) findViewById(R.id.actionbar_right_view_click);
    }

    /**
     * 左边显示图标和文字(页面标题)。
     */
    public void addLeftTextView(String text, int drawableRes)
    {
        leftView.setText(text);
        // The other three sides are set to 0, which clears them; a drawableRes of 0 clears the
        // left icon as well.
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        leftView.setVisibility(View.VISIBLE);
    }

    public void addLeftTextView(int strRes, int drawableRes)
    {
        addLeftTextView(getContext().getString(strRes), drawableRes);
    }

    /**
     * 左边只显示图标。
     */
    public void addLeftImageView(int drawableRes)
    {
        // Passing empty text leaves only the icon visible while keeping the same view and click
        // target.
        addLeftTextView("", drawableRes);
    }

    public void setLeftViewText(String text)
    {
        // Changes the text only; visibility and icon stay as they were.
        leftView.setText(text);
    }

    public void setLeftViewListener(View.OnClickListener listener)
    {
        leftView.setOnClickListener(listener);
    }

    public View getLeftView()
    {
        return leftView;
    }

    /**
     * 显示或隐藏左边的返回/标题视图。
     */
    public void setTitleViewVisibility(boolean visible)
    {
        // Acts on leftView, not titleView. GONE also gives up the space, so the layout can shift
        // when it is hidden.
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text)
    {
        titleView.setText(text);
    }

    public void setTitleText(int strRes)
    {
        titleView.setText(strRes);
    }

    public void addRightTextView(int strRes)
    {
        rightTextView.setText(strRes);
        // No method here hides the right text view again once it has been added.
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextListener(View.OnClickListener listener)
    {
        rightTextView.setOnClickListener(listener);
    }

    public TextView getRightTextView()
    {
        return rightTextView;
    }

    public void addRightImageView(int drawableRes)
    {
        rightImageView.setImageResource(drawableRes);
        rightImageView.setVisibility(View.VISIBLE);
    }

    public void setRightImageVisibility(boolean visible)
    {
        // GONE removes the image from layout as well as from sight.
        rightImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightViewListener(View.OnClickListener listener)
    {
        rightImageView.setOnClickListener(listener);
    }

    public View getRightImageView()
    {
        return rightImageView;
    }
}
