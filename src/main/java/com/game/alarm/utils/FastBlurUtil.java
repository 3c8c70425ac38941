/*
 * Blurs a bitmap by running a horizontal box blur and then a vertical box blur over an ARGB pixel
 * array three times, which approximates a Gaussian blur. doBlur chooses the target bitmap and
 * copies its pixels into an int array. boxBlur then moves the pixels between two arrays, reading
 * neighbours beyond an edge through clamp, and doBlur writes the result back into the bitmap.
 */
package com.game.alarm.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：对像素做三遍水平和垂直的盒式模糊，效果接近高斯模糊
 */
public class FastBlurUtil
{
    private static final int PASSES = 3;

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap  为 true 且原图可修改时直接在原图上模糊，否则在副本上
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap)
    {
        // The copy is made before the radius check, so a radius below 1 still returns a separate
        // copy unless reuse was allowed and the bitmap is mutable.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++)
        {
            // The first call walks the h rows (step 1, each row starting w further on) from pixels
            // into buffer. The second walks the w columns (step w, each column starting 1 further
            // on) from buffer back into pixels, so every pass ends with its result in pixels.
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向做盒式模糊：lines 行，每行 length 个像素；step 是行内相邻像素的下标差，
     * lineStep 是相邻行起点的下标差。边缘之外按边缘像素计算。
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep)
    {
        // Example: radius 2 gives a 5-pixel window, and each output channel is the integer average
        // of those five values.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++)
        {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the channel sums for pixel 0. Indices -radius..radius are clamped into
            // 0..length-1, so with radius 2 pixel 0 is counted three times.
            for (int i = -radius; i <= radius; i++)
            {
                int p = in[base + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0..255; the other channels only need a shift
                // and a mask.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++)
            {
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // After pixel i is written, the window slides by dropping index i-radius and
                // adding i+radius+1. This gives the sums for pixel i+1 in constant time whatever
                // the radius.
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Maps an index outside the line to the nearest edge pixel, e.g. -3 becomes 0 and length+2
     * becomes length-1.
     */
    private static int clamp(int i, int length)
    {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
