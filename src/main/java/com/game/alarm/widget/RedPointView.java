/*
 * Turns the parent badge into a plain 8 dp dot with no minimum size or padding, positioned by the
 * margins of its FrameLayout layout parameters; show and hide switch its visibility between
 * VISIBLE and GONE.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 目标视图右上角的小红点(没有数字)，show()/hide()显示和隐藏，开始时隐藏。
 */
public class RedPointView extends BadgeView
{
    public RedPointView(Context context, View target)
    {
        super(context, target);
        // Minimum sizes and padding are cleared so they cannot enlarge the fixed 8x8 size set
        // below.
        setMinWidth(0);
        setMinHeight(0);
        setPadding(0, 0, 0, 0);
        // The cast requires the superclass constructor to have set FrameLayout layout parameters.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = dp(8);
        params.height = dp(8);
        setLayoutParams(params);
    }

    public void setRightBadgeMargin(int margin)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.rightMargin = margin;
        // Setting the params again makes the new margin take effect on the next layout.
        setLayoutParams(params);
    }

    public void setTopBadgeMargin(int margin)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.topMargin = margin;
        setLayoutParams(params);
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }
}
