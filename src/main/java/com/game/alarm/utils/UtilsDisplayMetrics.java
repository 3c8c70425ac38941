/*
 * Gives screen pixel sizes from the app resources, converts dp to px, and derives the banner
 * height from the screen width.
 */
package com.game.alarm.utils;

import android.content.Context;

import com.game.alarm.app.App;

/**
 * 屏幕尺寸与 dp 换算
 */
public class UtilsDisplayMetrics
{
    /** 首页轮播图的宽高比 */
    private static final float BANNER_RATIO = 2.0F;

    public static int getScreenWidth()
    {
        return App.getAppResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight()
    {
        return App.getAppResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 首页轮播图高度：屏幕宽度按 BANNER_RATIO 换算
     */
    public static int getBannerHeight()
    {
        // Example: a 1080-pixel-wide screen gives a banner height of 540.
        return (int) (getScreenWidth() / BANNER_RATIO);
    }
}
