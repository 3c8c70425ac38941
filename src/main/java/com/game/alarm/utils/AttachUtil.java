/*
 * Checks whether a ListView or ScrollView is scrolled to its very top.
 */
package com.game.alarm.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 判断列表或滚动视图是否滚到了顶部（DragTopLayout 据此决定能否拖出顶部视图）
 */
public class AttachUtil
{
    public static boolean isListAtTop(ListView listView)
    {
        // An empty list has nothing to scroll, so it counts as being at the top.
        if (listView.getChildCount() == 0)
            return true;
        View first = listView.getChildAt(0);
        // The first visible row must be item 0, and its top must not sit above the list's top
        // padding.
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    public static boolean isAtTop(ScrollView scrollView)
    {
        return scrollView.getScrollY() <= 0;
    }
}
