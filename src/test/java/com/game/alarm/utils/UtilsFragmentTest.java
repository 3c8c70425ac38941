/*
 * Checks UtilsFragment's stack handling inside a PushActivity opened without a push. Screen
 * records the last navigation code it receives, and Other subclasses it so that lookups by class
 * can tell them apart. Fragments are added with or without a back-stack entry. The main looper is
 * run before each check, because the transactions only take effect then.
 */
package com.game.alarm.utils;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.AppTestCase;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.litener.OnNavigationLitener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilsFragmentTest extends AppTestCase {

    public static class Screen extends Fragment implements OnNavigationLitener {
        /**
         * -1 means no message has arrived yet.
         */
        int code = -1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public void onNavigate(int code, Bundle data) {
            this.code = code;
        }
    }

    public static class Other extends Screen {
    }

    private PushActivity activity;
    private final UtilsFragment fragments = UtilsFragment.getInstance();

    @Before
    public void openHost() {
        // PushActivity without a push shows the bare fragment container.
        activity = Robolectric.buildActivity(PushActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushHidesTheCurrentScreenAndPopShowsItAgain() {
        Screen first = new Screen();
        Other second = new Other();
        // The false flag adds the first screen without a back-stack entry. The popToFragment test
        // below depends on this: only the entries for later screens get counted.
        fragments.addFragment(activity, first, false);
        idle();
        Bundle args = new Bundle();
        args.putString("id", "7");
        fragments.addFragment(activity, second, true, args);
        idle();
        // Pushing the second screen hides the first rather than removing it, which is why a pop
        // can show it again.
        assertTrue(first.isHidden());
        assertEquals("7", second.getArguments().getString("id"));

        fragments.popFragment(activity);
        idle();
        assertFalse(first.isHidden());
        assertFalse(second.isAdded());
    }

    @Test
    public void popToFragmentUnwindsEverythingAboveIt() {
        Screen root = new Screen();
        Other middle = new Other();
        fragments.addFragment(activity, root, false);
        fragments.addFragment(activity, middle, true);
        fragments.addFragment(activity, new Screen(), true);
        fragments.addFragment(activity, new Screen(), true);
        idle();
        // Entries exist for middle and the two screens above it, 3 in all. Unwinding down to Other
        // leaves 1, middle's own entry, and makes middle visible again.
        fragments.popToFragment(activity, Other.class);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(middle.isVisible());
    }

    @Test
    public void messagesReachTheLastScreenOfTheClass() {
        Screen older = new Screen();
        Other other = new Other();
        Screen newer = new Screen();
        fragments.addFragment(activity, older, false);
        fragments.addFragment(activity, other, true);
        fragments.addFragment(activity, newer, true);
        idle();
        // newer is both the topmost screen and a Screen, so this step proves the last match wins;
        // older, lower down, is left at -1.
        fragments.notifyFragment(activity, Screen.class, 18, null);
        assertEquals(18, newer.code);
        assertEquals(-1, older.code);
        // Other is found even though a newer Screen sits above it, and that Screen keeps its
        // earlier code.
        fragments.notifyFragment(activity, Other.class, 20, null);
        assertEquals(20, other.code);
        assertEquals(18, newer.code);
    }
}
