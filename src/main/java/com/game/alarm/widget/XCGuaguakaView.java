/*
 * Keeps the scratch cover in an off-screen bitmap created in onSizeChanged. drawCover repaints it
 * in full whenever the size, text or image changes, and onDraw only copies the bitmap to the
 * screen. Touches build a path that is stroked onto the bitmap with a clearing paint, making those
 * pixels transparent so the views beneath show through. On each finger lift checkComplete samples
 * the bitmap, and once the cleared share reaches COMPLETE_PERCENT the view stops taking touches.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡: 一层涂层(setDrawableBg的图片加上setText的文字)盖住下面的视图，手指划过的地方被刮掉。
 * 刮开的面积超过COMPLETE_PERCENT时回调一次OnCompleteListener。
 */
public class XCGuaguakaView extends View
{
    /**
     * 刮开多少(百分比)算刮完
     */
    private static final int COMPLETE_PERCENT = 60;

    private String text = "";
    private int drawableRes;
    /**
     * Holds the cover; null until the view first has a non-zero size.
     */
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path per stroke: reset on each down and stroked whole on every event.
     */
    private final Path path = new Path();
    /**
     * Set once the threshold is reached; after that, touches are declined and the listener is not
     * called again.
     */
    private boolean complete;
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener
    {
        void onComplete();
    }

    public XCGuaguakaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // A 30 dp round-capped stroke sets how wide each scratched line is.
        erasePaint.setStrokeWidth(dp(30));
        // CLEAR makes covered pixels fully transparent instead of painting a colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(18));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 涂层上的文字
     */
    public void setText(String text)
    {
        this.text = text;
        // Redraws the whole cover, so any scratching done so far is covered again.
        drawCover();
    }

    /**
     * 涂层的图片
     */
    public void setDrawableBg(int drawableRes)
    {
        this.drawableRes = drawableRes;
        drawCover();
    }

    public void setOnCompleteListener(OnCompleteListener listener)
    {
        onCompleteListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
        {
            // A resize replaces the bitmap and repaints a full cover, discarding earlier
            // scratches.
            coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            drawCover();
        }
    }

    /**
     * 重新画一层完整的涂层(尺寸未知时等到onSizeChanged)。
     */
    private void drawCover()
    {
        if (coverCanvas == null)
        {
            return;
        }
        // The grey base shows wherever no image is set or the image is transparent.
        coverCanvas.drawColor(Color.GRAY);
        if (drawableRes != 0)
        {
            Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
            drawable.draw(coverCanvas);
        }
        // Centres the text vertically, since ascent is negative: with height 100, ascent -20 and
        // descent 5 the baseline is 57.5, so the glyphs span 37.5 to 62.5 around the middle at 50.
        float baseline = (coverBitmap.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        coverCanvas.drawText(text, coverBitmap.getWidth() / 2f, baseline, textPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (coverBitmap != null)
        {
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false before the cover exists, or after completion, declines the gesture.
        if (coverCanvas == null || complete)
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // 一个点也刮掉
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            default:
                break;
        }
        // The whole path from the down point is stroked again on every event; clearing pixels that
        // are already clear changes nothing.
        coverCanvas.drawPath(path, erasePaint);
        invalidate();
        // Only a finger lift triggers the check; a cancelled gesture does not.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            checkComplete();
        }
        return true;
    }

    /**
     * 按取样的像素估算刮开的比例。
     */
    private void checkComplete()
    {
        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        int[] pixels = new int[width * height];
        coverBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int cleared = 0;
        int sampled = 0;
        // Reads every fourth pixel: a 200x100 cover has 20000 pixels, of which 5000 are sampled.
        for (int i = 0; i < pixels.length; i += 4)
        {
            sampled++;
            if (Color.alpha(pixels[i]) == 0)
            {
                cleared++;
            }
        }
        // Integer cross-multiplication: 3000 cleared out of 5000 sampled gives 300000 >= 300000,
        // so exactly 60% counts as done.
        if (cleared * 100 >= sampled * COMPLETE_PERCENT)
        {
            complete = true;
            if (onCompleteListener != null)
            {
                onCompleteListener.onComplete();
            }
        }
    }
}
