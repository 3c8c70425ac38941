/*
 * Exercises the upcoming games page on the games tab against the fake backend. Following a game
 * from its row shows a dialog and writes calendar rows through the content resolver. Calendar
 * access is simulated by granting permissions and giving the resolver a cursor with one account or
 * none. Other tests open a game's web page and call its JavaScript bridge to add a home screen
 * shortcut, then start that shortcut through the splash. A last test taps a screenshot to open the
 * image viewer at that index.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SplashActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.ExpectDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UtilsUrl;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upcoming games (Fragment_Expect, page 3 of the games tab): screenshots and following a game.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FragmentExpectTest extends GameScreens {

    /**
     * Finds a game's row by its joined texts starting with the name between bars. Child 0 is
     * skipped, only rows currently laid out are searched, and a missing game fails the test.
     */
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        signIn();
        MainTabActivity main = gamesTab();
        // the phone's calendar: one account
        ShadowContentResolver calendar = shadowOf(main.getContentResolver());
        // The cursor fakes a single calendar account: one row where every column index is 0 and
        // every string read gives 1.
        calendar.setCursor(new BaseCursor() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return "1";
            }

            @Override
            public void close() {
            }
        });
        // Opens pager page index 2, labelled 期待.
        Fragment expect = page(main, "期待", 2);
        View row = row(expect, "星际远征");
        // The row's texts in order are the name, a description, the launch date as yyyy-MM-dd and
        // the follow button label.
        assertTrue(texts(row).matches("\\|星际远征\\|太空策略即将上线\\|上线时间：\\d{4}-\\d\\d-\\d\\d\\|关注"));

        // Following sends game id 11, and the row, looked up again, must show 已关注.
        tap(row.findViewById(R.id.expect_item_tv));
        assertEquals("11", backend.getLastReceived("api/game/follow").get("game_id"));
        assertTrue(texts(row(expect, "星际远征")).endsWith("|已关注"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExpectDialog && dialog.isShowing());
        // Tapping OK must close the dialog.
        dialog.findViewById(R.id.expect_dialog_ok_tv).performClick();
        assertFalse(dialog.isShowing());
        // the event, then its alert 5 minutes ahead
        List<ShadowContentResolver.InsertStatement> inserted = calendar.getInsertStatements();
        // Exactly two inserts are expected, so the event is written only once.
        assertEquals(2, inserted.size());
        assertTrue(inserted.get(0).getContentValues().getAsString("title").contains("星际远征"));
        assertEquals(Integer.valueOf(5), inserted.get(1).getContentValues().getAsInteger("minutes"));
    }

    @Test
    public void followWithoutACalendarAccountShowsTheDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        signIn();
        MainTabActivity main = gamesTab();
        ShadowContentResolver calendar = shadowOf(main.getContentResolver());
        // An empty cursor means there is no account. Following still marks the row and shows the
        // dialog, but nothing is written to the calendar.
        calendar.setCursor(new RoboCursor());   // no calendar account
        Fragment expect = page(main, "期待", 2);
        tap(row(expect, "幻境之门").findViewById(R.id.expect_item_tv));
        assertTrue(texts(row(expect, "幻境之门")).endsWith("|已关注"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExpectDialog);
        assertTrue(calendar.getInsertStatements().isEmpty());
        // the class's other tests start with the game not followed
        Map<String, TreeMap<String, String>> unfollow = UtilsUrl.getCancelFollowParams(App.getUserInfo().getToken(), "12");
        // The params map holds one entry keyed by URL, so its first key is the unfollow URL.
        // Posting it and waiting for the backend to receive it resets game 12.
        String url = unfollow.keySet().iterator().next();
        HttpManager.post(url, unfollow.get(url), new SimpleRequestCallback());
        waitFor(() -> backend.getLastReceived("api/game/unfollow") != null);
    }

    @Test
    public void refusedFollowChangesNothing() throws Exception {
        signIn();
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        // Ending the session on the server makes the follow be refused even though the app still
        // holds its token.
        endSessionOnServer();
        View button = row(expect, "幻境之门").findViewById(R.id.expect_item_tv);
        tap(button);
        assertEquals("12", backend.getLastReceived("api/game/follow").get("game_id"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(expect, "幻境之门")).endsWith("|关注"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExpectDialog);
        // The button stays clickable after the refusal.
        assertTrue(button.isClickable());
    }

    @Test
    public void gamePageAddsAShortcutThatOpensThePage() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        ListView rows = list(expect);
        View row = row(expect, "星际远征");
        ImageView cover = (ImageView) row.findViewById(R.id.expect_item_iv);
        // The cover must be loaded first because the shortcut icon's width is compared with it
        // below.
        waitFor(() -> cover.getDrawable() != null);
        // tapRow takes an adapter position, so the child index is offset by the first visible
        // position.
        tapRow(rows, rows.getFirstVisiblePosition() + rows.indexOfChild(row));
        // the page's 添加到桌面 button calls the bridge
        Object bridge = shadowOf((WebView) top(main).getView().findViewById(R.id.wap_web)).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        // The bridge's send is reached by reflection and called with handler add_shortcut, empty
        // data and callback id cb_1, as the page's button would call it.
        bridge.getClass().getMethod("send", String.class, String.class, String.class).invoke(bridge, "add_shortcut", "", "cb_1");
        idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the install-shortcut request.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("星际远征", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(cover.getDrawable().getIntrinsicWidth(), icon.getWidth());
        // the launcher starts the shortcut: the splash runs out and the main tab opens the page
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut intent starts the splash. Six seconds of looper time let the splash run
        // out, and the activity it started is built as the main tab.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MainTabActivity opened = Robolectric.buildActivity(MainTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        WebView page = (WebView) top(opened).getView().findViewById(R.id.wap_web);
        // The main tab must open game 11's page, the game the shortcut was made for.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(backend.getBaseUrl() + "pages/game/11#GameBuddy/"));
    }

    @Test
    public void screenshotOpensTheImageViewerAtThatImage() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment expect = page(main, "期待", 2);
        // The list was loaded from page 1 of api/game/expect.
        assertEquals("1", backend.getLastReceived("api/game/expect").get("page"));
        LinearLayout shots = (LinearLayout) row(expect, "星际远征").findViewById(R.id.ll_expect_item);
        assertEquals(4, shots.getChildCount());
        // Screenshot 2 of 4 is tapped, so the viewer must hold all four images and start at index
        // 2.
        tap(shots.getChildAt(2));
        Fragment_dislay_Image viewer = (Fragment_dislay_Image) top(main);
        assertEquals(4, viewer.adsshouview.getViewPager().getAdapter().getCount());
        assertEquals(2, viewer.adsshouview.getViewPager().getCurrentItem());
    }
}
