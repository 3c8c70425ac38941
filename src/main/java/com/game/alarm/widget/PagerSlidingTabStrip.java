/*
 * Builds one equal-width text tab per adapter page and draws an indicator bar under the current
 * tab. setViewPager needs the pager to already have its adapter. It registers pageListener, which
 * records the scroll position for onDraw, recolours the tabs when a page is selected and forwards
 * every event to the listener from setOnPageChangeListener. updateTabColors casts every child to
 * TextView and matches child index to page index, so only the tabs created here may be children.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * ViewPager的标签栏: 每页一个等宽的标签(页面标题)，点击切换页面；当前页的标签变色，
 * 下面的指示线随翻页滑动。
 */
public class PagerSlidingTabStrip extends LinearLayout
{
    /**
     * Uses the selected colour, so the bar matches the current tab's text.
     */
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int selectedColor;
    private final int textColor;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        selectedColor = getResources().getColor(R.color.c_fd6f75);
        textColor = getResources().getColor(R.color.c_999999);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager)
    {
        this.pager = pager;
        // Adds a listener rather than replacing one, so other listeners on the pager still receive
        // events.
        pager.addOnPageChangeListener(pageListener);
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++)
        {
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts the indicator under the pager's current page with no scroll in progress.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabColors();
        invalidate();
    }

    /**
     * 标签栏自己监听ViewPager，翻页事件再转给这里设置的listener。
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        delegatePageListener = listener;
    }

    private void updateTabColors()
    {
        int selected = pager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++)
        {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? selectedColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, or when the recorded position is past the last tab.
        if (getChildCount() == 0 || currentPosition >= getChildCount())
        {
            return;
        }
        View tab = getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // 翻页途中指示线在当前标签和下一个标签之间
        if (currentPositionOffset > 0 && currentPosition < getChildCount() - 1)
        {
            View next = getChildAt(currentPosition + 1);
            // Both edges are interpolated: halfway from a tab at 0-100 to one at 100-200, the bar
            // is drawn from 50 to 150.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The bar covers the bottom indicatorHeight pixels (2 dp) of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Scroll events keep the indicator moving with the finger; the colour change waits for
            // onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            // Colours come from pager.getCurrentItem(), not from the position argument.
            updateTabColors();
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
