/*
 * Decodes camera preview frames on the decode thread's looper and reports each outcome to the
 * activity's handler. A DECODE message carries one frame. The reply is DECODE_SUCCEEDED with the
 * Result and a thumbnail, or DECODE_FAILED with nothing attached. QUIT stops the looper so the
 * thread's run() returns. The single MultiFormatReader is reused for every frame, so it is reset
 * after each attempt.
 */
package com.game.alarm.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.alarm.zxing.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程中解码一帧预览数据，把结果发回 CaptureActivity 的 Handler
 */
final class DecodeHandler extends Handler {

    /**
     * Bundle key under which the success message carries the thumbnail bitmap.
     */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                // The frame's bytes travel in obj, its width in arg1 and its height in arg2.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Quits this thread's own looper, which ends the loop() call in DecodeThread.run.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * 预览数据为 YUV（NV21），只用亮度部分解码整帧
     */
    private void decode(byte[] data, int width, int height) {
        Handler handler = activity.getHandler();
        // With no activity handler there is nobody to answer, so the frame is dropped and no reply
        // of either kind is sent.
        if (handler == null) {
            return;
        }
        // The crop covers the whole frame (left 0, top 0, full width and height) and is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有识别出条码
        } finally {
            // Runs on success and on failure alike, so state left from this frame cannot affect
            // the next one.
            multiFormatReader.reset();
        }
        if (result != null) {
            Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
            // A scaled-down greyscale rendering of the frame that travels with the result.
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, bitmap);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
