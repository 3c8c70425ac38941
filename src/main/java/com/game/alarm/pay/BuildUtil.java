/*
 * Reports whether the device runs API level 11 (Honeycomb) or later.
 */
package com.game.alarm.pay;

import android.os.Build;

public class BuildUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
