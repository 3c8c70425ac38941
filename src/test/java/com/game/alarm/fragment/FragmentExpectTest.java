package com.game.alarm.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.ExpectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upcoming games (Fragment_Expect, page 3 of the games tab): screenshots and following a game.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FragmentExpectTest extends GameScreens {

    /** The phone's calendar, as far as the app uses it: one account, and what is inserted. */
    public static class Calendar extends ContentProvider {
        static final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            inserted.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calendars = new MatrixCursor(new String[]{"_id"});
            calendars.addRow(new Object[]{"1"});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private View row(Fragment expect, String name) {
        ListView rows = list(expect);
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).startsWith("|" + name + "|")) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void followedGameShowsDialogAndGetsACalendarReminder() throws Exception {
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        signIn();
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        View row = row(expect, "星际远征");
        assertTrue(texts(row).matches("\\|星际远征\\|太空策略即将上线\\|上线时间：\\d{4}-\\d\\d-\\d\\d\\|关注"));

        tap(row.findViewById(R.id.expect_item_tv));
        assertEquals("11", backend.getLastReceived("api/game/follow").get("game_id"));
        assertTrue(texts(row(expect, "星际远征")).endsWith("|已关注"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExpectDialog && dialog.isShowing());
        dialog.findViewById(R.id.expect_dialog_ok_tv).performClick();
        assertFalse(dialog.isShowing());
        // the event, then its alert 5 minutes ahead
        assertEquals(2, Calendar.inserted.size());
        assertTrue(Calendar.inserted.get(0).getAsString("title").contains("星际远征"));
        assertEquals(Integer.valueOf(5), Calendar.inserted.get(1).getAsInteger("minutes"));
    }

    @Test
    public void refusedFollowChangesNothing() throws Exception {
        signIn();
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        endSessionOnServer();
        View button = row(expect, "幻境之门").findViewById(R.id.expect_item_tv);
        tap(button);
        assertEquals("12", backend.getLastReceived("api/game/follow").get("game_id"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(expect, "幻境之门")).endsWith("|关注"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExpectDialog);
        assertTrue(button.isClickable());
    }

    @Test
    public void screenshotOpensTheImageViewerAtThatImage() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        assertEquals("1", backend.getLastReceived("api/game/expect").get("page"));
        LinearLayout shots = (LinearLayout) row(expect, "星际远征").findViewById(R.id.ll_expect_item);
        assertEquals(4, shots.getChildCount());
        tap(shots.getChildAt(2));
        Fragment_dislay_Image viewer = (Fragment_dislay_Image) top(main);
        assertEquals(4, viewer.adsshouview.getViewPager().getAdapter().getCount());
        assertEquals(2, viewer.adsshouview.getViewPager().getCurrentItem());
    }
}
