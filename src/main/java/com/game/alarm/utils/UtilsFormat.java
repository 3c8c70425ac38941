/*
 * Computes a whole-number percentage and checks usernames against a fixed character pattern.
 */
package com.game.alarm.utils;

import java.util.regex.Pattern;

/**
 * 数值与输入格式
 */
public class UtilsFormat
{
    /** 用户名只能由中文、字母、数字和下划线组成 */
    private static final Pattern USERNAME = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");

    /**
     * 剩余百分比：num 占 total 的百分数（取整）；total 为 0 时为 0
     */
    public static int remainPercent(int total, int num)
    {
        if (total <= 0)
            return 0;
        // Integer division truncates: 1 of 3 gives 33.
        return num * 100 / total;
    }

    public static boolean isValidUsername(String username)
    {
        // An empty string fails because the pattern needs at least one character; null makes
        // matcher throw NullPointerException.
        return USERNAME.matcher(username).matches();
    }
}
