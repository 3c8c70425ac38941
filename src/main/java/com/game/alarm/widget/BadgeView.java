/*
 * A TextView styled as a red pill in code and attached to a target view when it is constructed.
 * applyTo either reuses the BadgeContainer that already wraps the target, dropping older badges,
 * or puts a new container in the target's slot. setBadgeText then drives the text and visibility.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图右上角的红色数字角标，数值为0时隐藏。
 * 目标视图被放进一个FrameLayout(占用目标原来的位置和布局参数)，角标盖在它的右上角；
 * 同一目标上再建同类角标时替换旧的。
 */
public class BadgeView extends TextView
{
    public BadgeView(Context context, View target)
    {
        super(context);
        init();
        applyTo(target);
    }

    private void init()
    {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // With an 8 dp radius and a 16 dp minimum size, a one-digit count draws as a circle and
        // longer counts as a rounded pill.
        background.setCornerRadius(dp(8));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        // Hidden from the start, so a new badge shows nothing until setBadgeText gets a positive
        // count.
        setVisibility(View.GONE);
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 2.0, dp(8) gives 16
     * px.
     */
    int dp(float value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void applyTo(View target)
    {
        // The target must already have a parent when the badge is created.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof BadgeContainer)
        {
            container = (FrameLayout) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--)
            {
                // Comparing exact classes removes only badges of this same class; the target,
                // being of another class, stays.
                if (container.getChildAt(i).getClass() == getClass())
                {
                    container.removeViewAt(i);
                }
            }
        }
        else
        {
            container = new BadgeContainer(getContext());
            // Index and layout params are read before removing the target, since afterwards
            // indexOfChild would no longer find it. The container then takes the exact slot and
            // sizing the target had.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, params);
            // The target now fills the container, which carries the target's former layout params.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The badge is added after the target, so it is drawn on top of it, pinned to the
        // top-right corner.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 显示数值，0及以下隐藏角标。
     */
    public void setBadgeText(int count)
    {
        setText(String.valueOf(count));
        // Zero or negative counts hide the badge, though the text is still updated.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 包住目标视图和它的角标的容器。
     */
    private static class BadgeContainer extends FrameLayout
    {
        BadgeContainer(Context context)
        {
            super(context);
        }
    }
}
