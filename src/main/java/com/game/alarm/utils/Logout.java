/*
 * Writes debug-level log lines under the tag "Logout" or a tag the caller gives; String.valueOf
 * prints a null message as "null".
 */
package com.game.alarm.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logout
{
    private static final String TAG = "Logout";

    public static void log(Object msg)
    {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg)
    {
        Log.d(tag, String.valueOf(msg));
    }
}
