/*
 * Renders a Drawable into a new ARGB bitmap, and saves bitmaps as JPEG files in the app's image
 * directory through FileUtil.
 */
package com.game.alarm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.alarm.app.App;

/**
 * 图片转换与保存
 */
public class UtilsImage
{
    /**
     * 把 drawable 画到一张新的 Bitmap 上（调用方可以回收它，不影响 drawable），
     * Bitmap 的密度取 context 的屏幕密度
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context)
    {
        // Drawables such as plain colours report -1 as their intrinsic size. Math.max keeps the
        // bitmap at least 1x1, since createBitmap rejects sizes of 0 or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Tags the bitmap with the screen density so that it scales as a screen-density image when
        // drawn.
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and the change remains after this method
        // returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 保存为 FileManager.imageDir 下的 name.jpg
     *
     * @return 文件路径；失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String name)
    {
        // Saving under the same name overwrites the earlier file.
        return FileUtil.saveBitmap(App.getAppContext(), FileManager.imageDir.getAbsolutePath(), name + ".jpg", bitmap);
    }
}
