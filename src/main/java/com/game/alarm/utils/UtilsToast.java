/*
 * Shows a short toast using the application context from App, so callers need no Context of their
 * own; one overload takes literal text and the other a string resource id.
 */
package com.game.alarm.utils;

import android.widget.Toast;

import com.game.alarm.app.App;

/**
 * 短时提示
 */
public class UtilsToast
{
    public static void show(String text)
    {
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId)
    {
        Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
