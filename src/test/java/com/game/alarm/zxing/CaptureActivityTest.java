/*
 * Drives CaptureActivity through a whole scan. openScanner builds it and fires the preview
 * surface's creation so the camera starts. show paints a ZXing bit matrix into one grayscale
 * preview frame and hands it to the camera's preview callback. The tests then wait for what the
 * decode path produces: a PushActivity intent, a toast, or a settings intent.
 */
package com.game.alarm.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.webkit.WebView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner. The camera is Robolectric's stand-in: the test shows it a frame (NV21, luminance
 * first) and the app's own CameraManager, CaptureActivityHandler and decode thread do the rest.
 */
public class CaptureActivityTest extends AppTestCase {

    private static CaptureActivity openScanner() {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Robolectric's SurfaceView never creates a surface itself, so the test calls every
        // registered surfaceCreated callback by hand; the activity starts the camera from there.
        ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) Shadow.extract(
                scanner.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    /** The camera shows a picture of the code; the app decodes the next preview frame. */
    private static void show(BitMatrix code) throws Exception {
        // The Camera is read by reflection from the private camera field of the CameraManager
        // instance that CameraManager.get() returns. Its preview size fixes the frame dimensions.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width × height luminance bytes followed by half as many interleaved chroma
        // bytes. For example, 640 × 480 needs 307200 + 153600 = 460800 bytes; the chroma stays
        // zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code sits at the top-left corner: set modules become black (0) and the rest
                // white (255). Modules beyond the preview size are clipped.
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes to whatever preview callback the app has registered; decoding continues
        // on the app's own thread.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void qrCodeOpensItsTextAsAWebPage() throws Exception {
        CaptureActivity scanner = openScanner();
        String page = backend.getBaseUrl() + "pages/activity/1";
        show(new QRCodeWriter().encode(page, BarcodeFormat.QR_CODE, 400, 400));
        // Decoding runs off the main thread, so the test polls until an activity has been started.
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);

        Intent push = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        PushActivity pushed = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) pushed.findViewById(R.id.wap_web);
        // The scanned text is loaded with the "#GameBuddy/" fragment added, so only the prefix is
        // compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "#GameBuddy/"));
    }

    @Test
    public void otherFormatShowsAToastAndScansOn() throws Exception {
        CaptureActivity scanner = openScanner();
        // A one-dimensional barcode is decoded but rejected; the check on the next line shows that
        // nothing was started for it.
        show(new Code128Writer().encode("6901234567892", BarcodeFormat.CODE_128, 400, 200));
        waitFor(() -> "抱歉，您这不是二维码~！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scanner).peekNextStartedActivity());

        // Running the main looper lets the handler finish its work after the rejection before the
        // next frame is offered, so the second scan shows that scanning continued.
        shadowOf(Looper.getMainLooper()).idle();
        show(new QRCodeWriter().encode("http://127.0.0.1/x", BarcodeFormat.QR_CODE, 400, 400));
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1/x", shadowOf(scanner).getNextStartedActivity().getStringExtra("push_data"));
    }

    @Test
    public void settingsLinkAndBack() throws Exception {
        CaptureActivity scanner = openScanner();
        scanner.findViewById(R.id.qr_code_tv).performClick();
        // The settings link starts the system settings screen, and the left action-bar control
        // finishes the scanner.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(scanner).getNextStartedActivity().getAction());
        scanner.findViewById(R.id.actionbar_left_view_click).performClick();
        assertTrue(scanner.isFinishing());
    }
}
