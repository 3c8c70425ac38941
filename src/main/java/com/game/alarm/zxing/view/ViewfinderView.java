/*
 * Draws the scanning overlay: a mask around a centred square frame, corner marks, and a scan line
 * that steps down the frame every 20 ms. Once a result bitmap is set, it instead draws a darker
 * mask with that bitmap stretched into the frame. onDraw re-posts a redraw of the frame region
 * only while animating, so setting a result stops the animation and drawViewfinder restarts it.
 */
package com.game.alarm.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩，框的四角和上下移动的扫描线；扫到后在框内显示扫到的图。
 * 取景框是视图中央的正方形，边长为宽高中较小者的 3/5。
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int CORNER_COLOR = 0xFFFD6F75;
    private static final int LASER_COLOR = 0xFFFD6F75;
    /**
     * Delay between animation redraws, giving about 50 frames a second.
     */
    private static final long ANIMATION_DELAY = 20L;
    private static final int LASER_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to scale the corner and scan-line sizes.
     */
    private final float density;
    private Bitmap resultBitmap;
    /**
     * Current top of the scan line in pixels; it is kept across draws so each frame advances it.
     */
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, a 720×1280 view gives side 432, left 144 and top 424, so the frame spans
        // 144–576 across and 424–856 down.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        Rect frame = new Rect(left, top, left + side, top + side);

        // 框外的遮罩
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        // Four strips (above, left, right, below) cover everything except the frame itself.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // A null source rect scales the whole bitmap into the frame; returning here skips the
            // re-post, so nothing redraws until a setter invalidates.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }

        // 四角
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars, one cornerLength wide and cornerWidth tall and one the other
        // way round; at density 2 that is 40 by 8 pixels.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线在框内从上往下移动
        laserTop += (int) (LASER_STEP * density);
        // Wraps to the top once the line reaches the bottom corner bars; this also catches the
        // early draws, while laserTop still lies above the frame.
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            laserTop = frame.top;
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + (int) (2 * density), paint);

        // Redraws only the frame area, because the mask outside does not change while animating.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 清掉扫到的图，重新显示扫描动画
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * 在取景框内显示扫到的图
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }
}
