/*
 * Holds one Camera for the whole process. init creates the single instance. The expected sequence
 * is then openDriver, startPreview, repeated requestPreviewFrame calls, stopPreview and
 * closeDriver. Every method does nothing when the camera is not open, or, for preview and frame
 * calls, when the previewing flag does not match. Frames are delivered one at a time: each
 * requestPreviewFrame installs a one-shot callback that posts a single frame to the given Handler.
 */
package com.game.alarm.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开、预览、按需取一帧预览数据交给解码线程。
 * 先 init，再用 get() 取得唯一的实例。
 */
public class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    public static void init(Context context) {
        // Later calls keep the first instance and its context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开摄像头并把预览显示在 holder 上
     *
     * @throws IOException 没有可用的摄像头或无法设置预览
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, and that case
            // is reported as an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // 竖屏时预览画面要旋转 90 度
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
        }
        // Runs on every call, so a new surface holder can be attached to a camera that is already
        // open.
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release so the previewing flag is reset for the next open.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The flag keeps repeated calls from restarting a preview that is already running.
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so no frame is delivered after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，发给 handler：what 为 message，arg1、arg2 为宽高，obj 为 YUV 数据(byte[])
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Width and height come from the camera's current preview size and travel in
                    // arg1 and arg2 alongside the raw bytes.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
