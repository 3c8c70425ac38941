/*
 * Owns the background thread that frame decoding runs on. The constructor turns the wanted formats
 * and character set into reader hints. run() gives the thread a looper and creates the
 * DecodeHandler on it, and getHandler() lets other threads wait for that handler before posting
 * frames. start() must come before getHandler(), or the wait never ends.
 */
package com.game.alarm.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.game.alarm.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程，带自己的 Looper，解码在 DecodeHandler 中进行
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Counted down once the handler exists; awaiting it also makes the handler written on this
     * thread visible to the caller.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        // Null or empty means no preference, so eight common 1D and 2D formats are tried.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        // Without a character set no hint is added and the reader's own default applies.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * 等线程的 Looper 准备好后返回它的 Handler
     */
    Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // 线程已启动，handler 很快就会有
        }
        // If the wait was interrupted, this may still be null.
        return handler;
    }

    @Override
    public void run() {
        // Must come before the handler is created, because a Handler binds to the looper of the
        // thread that creates it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerReady.countDown();
        Looper.loop();
    }
}
