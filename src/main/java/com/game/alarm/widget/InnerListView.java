/*
 * Overrides only measurement; scrolling, adapters and row recycling are left to ListView.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a ScrollView: it measures all its rows and shows them at full height,
 * leaving the scrolling to the outer ScrollView.
 */
public class InnerListView extends ListView
{
    public InnerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A very large AT_MOST height makes ListView measure every row. The value is shifted right
        // by two because the top two bits of a MeasureSpec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
