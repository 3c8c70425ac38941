/*
 * Checks the splash screen's countdown and hand-off. Its skip text shows 5, then 3 after two
 * seconds of looper time. After four more seconds the splash has started MainTabActivity and is
 * finishing. The main tab's bar shows once that activity is built from the same intent.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void launcherCountsDownAndOpensMainTab() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity splash = controller.get();
        final TextView jump = (TextView) splash.findViewById(R.id.tv_jump);
        waitFor(() -> jump.getText().toString().contains("5"));

        // Only the looper's clock moves; the test does not sleep for these seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(jump.getText().toString().contains("3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Six looper seconds after 5 showed, the countdown is over.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the splash's intent, so it starts as it would after a real hand-off.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tb_main).isShown());
    }
}
