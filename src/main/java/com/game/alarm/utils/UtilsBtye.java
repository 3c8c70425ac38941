/*
 * Turns a byte count into a short string with binary units (steps of 1024) and one decimal. Also
 * turns a current/total pair into a whole-number percentage.
 */
package com.game.alarm.utils;

import java.util.Locale;

/**
 * 字节数显示
 */
public class UtilsBtye
{
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * 例如 512 -> "512B"，1536 -> "1.5K"，15728640 -> "15.0M"
     */
    public static String formatSize(long bytes)
    {
        // Thresholds are checked from the largest unit down, so the first one met wins. Locale.US
        // keeps the decimal separator a dot.
        if (bytes >= GB)
            return String.format(Locale.US, "%.1fG", (double) bytes / GB);
        if (bytes >= MB)
            return String.format(Locale.US, "%.1fM", (double) bytes / MB);
        if (bytes >= KB)
            return String.format(Locale.US, "%.1fK", (double) bytes / KB);
        return bytes + "B";
    }

    /**
     * 下载进度百分比，例如 "45%"；total 为 0 时为 "0%"
     */
    public static String formatProgress(long total, long current)
    {
        if (total <= 0)
            return "0%";
        // Multiplying before dividing keeps precision, and integer division truncates: 449 of 1000
        // gives "44%".
        return (int) (current * 100 / total) + "%";
    }
}
