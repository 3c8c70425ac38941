/*
 * Drives the activities list end to end under Robolectric. It signs in, builds the main tab, taps
 * the index's message icon and waits for rows from the fake backend. It then checks the first page
 * request, the status badge on three rows and the end-of-list footer text. Tapping a row must push
 * a web page whose URL carries the signed-in user's token.
 */
package com.game.alarm.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities list (Fragment_Activity), opened from the index's message icon.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FragmentActivityTest extends GameScreens {

    /**
     * Returns the drawable resource a row's status icon was created from. It first asserts the
     * icon is visible, so a hidden badge fails here instead of comparing an image nobody sees.
     * getChildAt indexes visible children, headers included, not adapter positions.
     */
    private int badge(ListView rows, int row) {
        ImageView status = (ImageView) rows.getChildAt(row).findViewById(R.id.iv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void activitiesListedWithBadgesAndARowOpensItsPage() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        tap(main.findViewById(R.id.iv_msg));
        Fragment activities = top(main);
        waitForRows(activities);
        ListView rows = list(activities);
        assertEquals("1", backend.getLastReceived("api/activity/list").get("page"));
        // newest first: new (2 days old), hot, then one that has ended
        assertEquals(R.drawable.ico_new, badge(rows, 2));
        assertEquals(R.drawable.hot, badge(rows, 3));
        assertEquals(R.drawable.ico_end, badge(rows, 4));
        assertTrue(texts(activities.getView()).contains("没有更多了"));

        tapRow(rows, 2);
        assertTrue(top(main) instanceof FragmentWeb);
        String loaded = shadowOf((WebView) top(main).getView().findViewById(R.id.wap_web)).getLastLoadedUrl();
        // Only the prefix is compared, since the uidcode value that follows is not fixed by the
        // test.
        assertTrue(loaded.startsWith(backend.getBaseUrl() + "pages/activity/2?token=" + App.getUserInfo().getToken() + "&uidcode="));
    }
}
