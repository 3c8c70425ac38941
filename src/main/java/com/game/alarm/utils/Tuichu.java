/*
 * Keeps one shared list of Activity instances that callers register. On request it drops an
 * activity from that list and finishes it.
 */
package com.game.alarm.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，用于把它们关闭（退出）
 */
public class Tuichu
{
    private static Tuichu instance;

    /**
     * Holds strong references, so an activity stays in the list until it is passed to
     * finishActivity.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized Tuichu getInstance()
    {
        if (instance == null)
            instance = new Tuichu();
        return instance;
    }

    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    /**
     * 从记录中去掉并关闭 activity
     */
    public void finishActivity(Activity activity)
    {
        // remove takes out only the first equal entry, so an activity registered twice stays
        // listed once.
        activities.remove(activity);
        activity.finish();
    }
}
