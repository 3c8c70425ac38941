/*
 * Formats epoch times as dates in the device's default locale and time zone. String and Long
 * inputs are in seconds and are multiplied by 1000 before reaching Date.
 */
package com.game.alarm.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务端给的时间是秒数，评论服务给的是毫秒数。
 */
public class UtilsDate
{
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * @param seconds 秒数字符串；为空时返回 ""
     */
    public static String formatDate(String seconds)
    {
        if (TextUtils.isEmpty(seconds))
            return "";
        // Example: "86400" becomes 86400000 ms. Text that is not a number makes Long.parseLong
        // throw NumberFormatException.
        return formatDate(Long.parseLong(seconds) * 1000L);
    }

    /**
     * @param millis 毫秒数
     */
    public static String formatDate(long millis)
    {
        // A new SimpleDateFormat is made on every call, because SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @param pattern SimpleDateFormat 格式
     * @param seconds 秒数
     */
    public static String formatDate(String pattern, Long seconds)
    {
        // seconds is unboxed, so null throws NullPointerException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
