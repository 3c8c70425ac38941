/*
 * Drives the scan loop on the main thread. The constructor starts the decode thread and the
 * preview and requests the first frame. DecodeThread's handler decodes each frame and replies with
 * DECODE_SUCCEEDED or DECODE_FAILED, and every failure requests the next frame. The running flag
 * ends the loop after a success or after quit, so no further frames are requested.
 */
package com.game.alarm.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.game.alarm.zxing.CaptureActivity;
import com.game.alarm.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码界面主线程上的 Handler：开始预览，把预览帧交给解码线程，解码成功后交给 CaptureActivity，
 * 失败时再取下一帧。
 */
public class CaptureActivityHandler extends Handler {

    /**
     * 发给解码线程：解码一帧
     */
    static final int DECODE = 1;
    /**
     * 发给解码线程：结束
     */
    static final int QUIT = 2;
    /**
     * 解码线程发回：成功，obj 为 Result，data 中 "barcode_bitmap" 为扫到的图
     */
    static final int DECODE_SUCCEEDED = 3;
    /**
     * 解码线程发回：这一帧没有识别出条码
     */
    static final int DECODE_FAILED = 4;

    private final CaptureActivity activity;
    /**
     * Started in the constructor; its handler receives DECODE frames and QUIT.
     */
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        running = true;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Stops the loop, so later failures no longer request frames.
                running = false;
                // The bitmap is optional; a message without data yields null.
                Bitmap barcode = message.getData() == null ? null : (Bitmap) message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                if (running) {
                    // Requests exactly one more frame, so only one frame is ever being decoded at
                    // a time.
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
        }
    }

    /**
     * 停止预览和解码线程
     */
    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // QUIT goes through the decode thread's queue, so it runs after any frames already queued.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to stop before going on.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Drops results the decode thread has already posted, so none reach the activity after
        // quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        activity.drawViewfinder();
    }
}
