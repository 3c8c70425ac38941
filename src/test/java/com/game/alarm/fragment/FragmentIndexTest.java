/*
 * Tests Fragment_Index, the first page of the main tab, against the seeded backend. It covers what
 * the header, boxes, hot lists and paged game list show, where each entry leads, gift claims, the
 * activity popup, the service message bar, the retry after a failed load and a row's download
 * button. The static helpers find the top screen, read texts, run the main looper and build list
 * rows with the header offset. opens() taps an entry, checks the pushed screen and pops it, so
 * every entry is tapped from the main tab. Entries that need a signed-in user are checked after
 * signIn.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SplashActivity;
import com.game.alarm.dialog.ActivityDialog;
import com.game.alarm.dialog.GiftGetDialog;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.zxing.CaptureActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.game.alarm.fragment.FragmentHomeTest.dotShown;
import static com.game.alarm.fragment.FragmentHomeTest.home;
import static com.game.alarm.fragment.FragmentHomeTest.settle;
import static com.game.alarm.fragment.FragmentHomeTest.signIn;
import static com.game.alarm.fragment.FragmentHomeTest.startMain;
import static com.game.alarm.receiver.PushReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The index page (Fragment_Index, tab 0 of the main tab): what it shows and where its entries lead. */
public class FragmentIndexTest extends AppTestCase {

    static Fragment_Index index(MainTabActivity main) {
        return (Fragment_Index) home(main).fragments.get(0);
    }

    /**
     * The screen in fl_content is Fragment_Home until another screen is pushed over it.
     */
    static Fragment top(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs only the tasks already due on the main looper; delayed posts need idleFor or settle.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adapter row i of the game list as the list draws it. */
    static View row(Fragment_Index index, int i) {
        // Adapter positions include the list's header views, so the header count is added and i
        // counts game rows only.
        ListView list = index.listView.getRefreshableView();
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Taps the entry, checks the screen pushed over the main tab (and one argument), goes back. */
    static void opens(MainTabActivity main, View entry, Class<?> screen, String key, String value) {
        entry.performClick();
        idle();
        Fragment shown = top(main);
        // The message names both the entry and the shown screen, so a failure tells which entry
        // led elsewhere.
        assertTrue(entry + " -> " + shown, screen.isInstance(shown));
        // A null key skips the argument check for screens opened without one.
        if (key != null) {
            assertEquals(value, shown.getArguments().getString(key));
        }
        // Popping after each entry puts the main tab back on top for the next tap.
        UtilsFragment.getInstance().popFragment(main);
        idle();
    }

    @Test
    public void headerAndListShowTheIndexAnswerAndWelcomeIcons() throws Exception {
        // Starting from the splash makes the app fetch api/home/start, whose answer supplies the
        // nav icons and the sign-in page address checked below.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> backend.getLastReceived("api/home/start") != null);
        settle();
        // Six seconds of looper time let the splash's timed step run and start the main tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main tab is built from the splash's own intent, the way the app starts it.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        Fragment_Index index = index(main);
        waitFor(() -> index.hotGiftContainer.getChildCount() > 0);
        settle();
        // the nav icon served by the welcome answer (64 px) replaces the 40 px one of the layout
        assertEquals(64, ((BitmapDrawable) index.payIcon.getDrawable()).getBitmap().getWidth());
        assertEquals("星辰传说", index.searchText.getText().toString());
        assertEquals("星辰传说", index.toadyTvName.getText().toString());
        assertEquals("暗影猎手", text(index.hotGameContainer.getChildAt(1), R.id.hot_game_tv_name));
        // The four boxes, three hot activities and three hot gifts come from the seeded index
        // answer.
        assertEquals(4, index.fourBoxLayout.getChildCount());
        assertEquals(3, index.hotActyContainer.getChildCount());
        assertEquals(3, index.hotGiftContainer.getChildCount());
        assertEquals("剑影江湖新手礼包", text(index.hotGiftContainer.getChildAt(0), R.id.hot_gift_tv_title));
        assertFalse(index.loadingFrame.isShown());
        assertEquals("10", backend.getLastReceived("api/home/games").get("pagesize"));
        // The adapter count includes three views that are not games; the rest are the ten games of
        // the first page, matching pagesize 10.
        assertEquals(10, index.listView.getRefreshableView().getAdapter().getCount() - 3);
        assertEquals("星辰传说", text(row(index, 0), R.id.item_name));
        // Pull-up asks for page 2, and the game row count is still ten once it arrives.
        index.onPullUpToRefresh(index.listView);
        waitFor(() -> "2".equals(backend.getLastReceived("api/home/games").get("page")));
        settle();
        assertEquals(10, index.listView.getRefreshableView().getAdapter().getCount() - 3);

        // the sign-in page address also comes from the welcome answer
        index.llSign.performClick();
        // The first tap while signed out starts sign-in; after signIn, the second tap opens the
        // web page with the user's token in its address.
        signIn(main);
        index.llSign.performClick();
        idle();
        assertTrue(((FragmentWeb) top(main)).getArguments().getString("url").contains("users/sign?token="));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Index index = index(main);
        // Moves the banner to item 0 without animation before its pages are looked up by tags 0
        // and 1.
        index.adsshouview.getViewPager().setCurrentItem(0, false);
        idle();
        // The first banner page opens game 1's detail, and the second opens a web page.
        opens(main, index.adsshouview.findViewWithTag(0), Fragment_Game_Detail.class, "game_id", "1");
        opens(main, index.adsshouview.findViewWithTag(1), FragmentWeb.class, null, null);
        opens(main, index.fourBoxLayout.getChildAt(0), Fragment_Hot_Gift.class, null, null);
        opens(main, index.fourBoxLayout.getChildAt(2), Fragment_FirstPay.class, null, null);
        // Box 3 opens gift detail 1; box 1 is checked at the end, after sign-in.
        opens(main, index.fourBoxLayout.getChildAt(3), Fragment_Gift_Detail.class, "id", "1");
        opens(main, index.rlToadyRecommend, Fragment_Game_Detail.class, "game_id", "1");
        opens(main, index.hotGameContainer.getChildAt(1), Fragment_Game_Detail.class, "game_id", "4");
        opens(main, index.topGameCategory, Fragment_Game_Special.class, null, null);
        opens(main, index.topGameContainer.getChildAt(0), Fragment_Game_Detail.class, "game_id", "4");
        opens(main, index.hotGiftIv, Fragment_Gift_Detail.class, "id", "1");
        opens(main, index.hotGiftContainer.getChildAt(0), Fragment_Gift_Detail.class, "id", "4");
        opens(main, index.hotActyContainer.getChildAt(0), FragmentWeb.class, null, null);
        opens(main, index.hotActyTvAll, Fragment_Activity.class, null, null);
        opens(main, index.llGift, Fragment_Hot_Gift.class, null, null);
        opens(main, index.searchText, Fragment_Search.class, null, null);
        opens(main, index.msgIcon, Fragment_Activity.class, null, null);
        ListView list = index.listView.getRefreshableView();
        // ListView positions count header views, so game row 1 is position 3, and it opens game
        // 2's detail.
        list.performItemClick(row(index, 1), 3, 0);
        idle();
        assertEquals("2", top(main).getArguments().getString("game_id"));
        UtilsFragment.getInstance().popFragment(main);
        idle();
        // a tap on the list's header is no game row
        list.performItemClick((View) index.adsshouview.getParent(), 1, 0);
        idle();
        assertTrue(top(main) instanceof Fragment_Home);

        // The scan icon starts CaptureActivity as an activity rather than pushing a screen into
        // fl_content.
        index.codeIcon.performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The games entry only switches the pager to tab 1.
        index.llGame.performClick();
        idle();
        assertEquals(1, home(main).viewPager.getCurrentItem());

        // Signed out, the user icon starts sign-in; signed in, it switches to tab 3.
        index.userIcon.performClick();
        signIn(main);
        index.userIcon.performClick();
        idle();
        assertEquals(3, home(main).viewPager.getCurrentItem());
        // The games tab's own user icon also leads to tab 3.
        home(main).selectTab(1);
        home(main).fragments.get(1).getView().findViewById(R.id.iv_user).performClick();
        idle();
        assertEquals(3, home(main).viewPager.getCurrentItem());
        // The pay entry starts ChargeActivity for a result.
        index.llPay.performClick();
        idle();
        assertEquals(ChargeActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The service entry and the task center box are checked last, after sign-in.
        opens(main, index.llServer, Fragment_Service.class, null, null);
        opens(main, index.fourBoxLayout.getChildAt(1), Fragment_Task_Center.class, null, null);
    }

    @Test
    public void hotGiftClaimShowsTheCodeAndLowersTheRemain() throws Exception {
        MainTabActivity main = startMain();
        View row = index(main).hotGiftContainer.getChildAt(0);
        // The first tap starts sign-in; the second claims gift 4 from the first hot gift row.
        row.findViewById(R.id.hot_gift_get_tv).performClick();
        signIn(main);
        row.findViewById(R.id.hot_gift_get_tv).performClick();
        waitFor(() -> backend.getLastReceived("api/gift/get") != null);
        settle();
        assertEquals("4", backend.getLastReceived("api/gift/get").get("gift_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftGetDialog && dialog.isShowing());
        // The claim dialog shows a non-empty code, and the row's button label and remain update in
        // place.
        assertFalse(text(dialog.getWindow().getDecorView(), R.id.tv_gift_code).isEmpty());
        assertEquals("查看", text(row, R.id.hot_gift_get_tv));
        assertEquals("剩余66%", text(row, R.id.hot_gift_tv_remain));
    }

    @Test
    public void activityPopupOpensItsPageOnce() throws Exception {
        MainTabActivity main = startMain();
        // The activity popup arrives after start, so the test waits until it is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Tapping its image closes it and pushes a web screen for activity page 2.
        popup.findViewById(R.id.iv_main).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(top(main).getArguments().getString("url").endsWith("pages/activity/2"));

        // A second start waits 500 ms of real time and settles; the latest dialog is still the
        // first popup, so none was shown again.
        startMain();
        Thread.sleep(500);
        settle();
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void serviceMessageBarOpensChat() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Index index = index(main);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.rl_kefu);
        // push() delivers a service message with a count of 2, which shows the bar and the dot on
        // the service icon.
        push("{\"push_type\":\"service_message\",\"push_data\":\"2\"}");
        assertTrue(dotShown(index.serverIcon));
        assertEquals("您有2条客服新消息", text(bar, R.id.tv_kefu));
        bar.findViewById(R.id.tv_kefu).performClick();
        idle();
        // Tapping the bar hides it or empties it, and clears the service dot.
        assertFalse(bar.isShown() && bar.getChildCount() > 0);
        assertFalse(dotShown(index.serverIcon));
        // first use: the storage permission is asked, and granted
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(main).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand with the request code the activity used,
        // which lets the chat start.
        main.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Skips started intents that have no component until the chat activity's intent, or none,
        // is found.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        assertEquals(MQConversationActivity.class.getName(), started.getComponent().getClassName());

        // A later push shows the bar again with the new count.
        push("{\"push_type\":\"service_message\",\"push_data\":\"5\"}");
        assertTrue(bar.isShown());
        assertEquals("您有5条客服新消息", text(bar, R.id.tv_kefu));
    }

    @Test
    public void listErrorRetryLoadsTheIndexOnce() throws Exception {
        String base = UtilsUrl.apiBaseUrl;
        UtilsUrl.apiBaseUrl = "http://127.0.0.1:1/";   // no server there: both requests fail
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment_Index index = index(main);
        View repeat = index.loadingFrame.findViewById(R.id.loading_frame_repeat);
        // The repeat button shows once the loading frame gives up on the failed load.
        waitFor(repeat::isShown);
        // The base address is restored before the retry, so the retry reaches the backend.
        UtilsUrl.apiBaseUrl = base;
        // Requests are counted before the retry to check that one tap asks for the index exactly
        // once.
        int asked = backend.getReceived("api/home/index").size();
        repeat.performClick();
        waitFor(() -> index.hotGiftContainer.getChildCount() > 0);
        settle();
        assertEquals(asked + 1, backend.getReceived("api/home/index").size());
        assertEquals(3, index.hotActyContainer.getChildCount());
        // After the retry the loading frame is hidden and the index content shows.
        assertFalse(index.loadingFrame.isShown());
    }

    @Test
    public void listRowDownloadButtonDownloadsTheGame() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Index index = index(main);
        View row = row(index, 0);
        // The first game row starts with the download label.
        assertEquals("下载", text(row, R.id.gamenew_item_tv));
        row.findViewById(R.id.gamenew_item_tv).performClick();
        idle();
        // not on Wi-Fi: the app asks first
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the download, and the row shows the install label when the
        // download ends.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "安装".equals(text(row(index, 0), R.id.gamenew_item_tv)));
        // today's pick is the same game
        assertEquals("安装", index.toadyBtnDownload.getText().toString());
    }
}
