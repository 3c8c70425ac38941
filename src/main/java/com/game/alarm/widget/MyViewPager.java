/*
 * ViewPager whose touch handling can be switched off: with noScroll set, both intercept and touch
 * return false without calling the superclass, so swipes pass to children or parents.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can be told not to page by swiping (setNoScroll(true)); setCurrentItem still
 * changes the page.
 */
public class MyViewPager extends ViewPager
{
    /**
     * Defaults to false, which keeps normal swipe paging.
     */
    private boolean noScroll = false;

    public MyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll)
    {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return !noScroll && super.onTouchEvent(ev);
    }
}
