/*
 * Base for app tests. It starts one local replacement backend per test class and points the app at
 * it through a system property. Before each test it resets the app's static singletons and
 * framework caches so the test behaves like a fresh process. waitFor drives the paused main looper
 * while background work finishes, and tests use it to wait for network answers.
 */
package com.game.alarm;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.backend.Backend;
import com.game.alarm.cache.ACache;
import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.download.DownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement on a free local port.
 * The backend keeps what the class's earlier tests sent it (users, claims, ...).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    /**
     * Shared by all tests of the class, so a test may see data that an earlier test sent.
     */
    protected static Backend backend;

    /** One backend a test class (each runs in its own JVM), as the app keeps its server address in statics. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            // Port 0 lets the backend pick a free port.
            backend = Backend.start(0);
            // Set before any test builds an activity.
            System.setProperty("api_base_url", backend.getBaseUrl());
        }
    }

    @Before
    public void startAsNewProcess() throws Exception {
        restartProcess();
    }

    /** What a new process starts with: the app's singletons that hold files are made again. */
    public static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{DownloadService.class, DatabaseHelper.class, ACache.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // With the instance nulled, the next use builds the singleton again and reads its
            // files afresh.
            field.set(null, null);
        }
        // Clearing this cache makes FileProvider rebuild its path strategies for the new process
        // state.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // ButterKnife ignores clicks until its posted re-enable runs; a test may end before it does.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first pause, so one that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time; idle then runs what they posted to the main
            // looper, which in paused mode runs only when a test asks.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
