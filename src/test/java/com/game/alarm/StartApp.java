/*
 * Walks through the app's start as a user would see it and records each screen. It launches the
 * splash activity and waits for its start request to reach the backend. It then advances the main
 * looper's clock past the countdown, builds whatever activity the splash started and lets it
 * settle. For each screen it prints the visible texts and writes a PNG. Native graphics mode makes
 * the drawing into the bitmap real, and the xhdpi qualifier gives density 2, so the 360×640 dp
 * window is 720×1280 pixels.
 */
package com.game.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does (README): the launcher activity, its countdown, then the main tab,
 * printing each screen's visible texts and saving a PNG of it under target/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen is captured only after its start request has reached the backend.
        waitFor(() -> backend.getLastReceived("api/home/start") != null);
        // Extra real time for background work; its posted tasks then run before the capture.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        show("splash", splash);
        // Six seconds of looper time runs the splash's countdown to the end, after which it starts
        // the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity is built from the started intent rather than from a fixed class, so
        // the intent's extras reach it.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The looper's clock runs with the wait, so delayed posts (the list's loading cover lifts
        // 300 ms after the answer) run as they would on a device.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            // Each pass moves real time and looper time by the same 100 ms, 2 s in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        System.out.println(texts);
        // The bitmap matches the laid-out decor view, so the drawing covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or off-screen view is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Any TextView subclass, buttons included, counts, but empty ones are left out; texts come
        // out in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
