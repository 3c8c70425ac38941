/*
 * Holds the static helpers the other detail tests share and checks the game detail as opened from
 * an album, a push, an unknown id and the intro tab. startMain builds MainTabActivity and drains
 * the looper. openDetail adds Fragment_Game_Detail with a game_id argument and waits for its
 * gameDetail. until pumps the main looper in 16 ms steps under a 10 s wall-clock limit, and signIn
 * replays a SignActivity intent with fixed credentials. Tests read the fragment's package-visible
 * fields (gameDetail, tabFragments, dragLayout, fvFrame) and the backend's recorded requests, so
 * renaming those fields breaks these tests and the two sibling classes.
 */
package com.game.alarm.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.receiver.PushReceiverTest;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.AdsShowView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game detail: header, start tab, intro (text, screenshots, first-top-up coupon), new servers,
 * follow; opened as the lists, the album and a push open it.
 */
public class FragmentGameDetailTest extends AppTestCase {

    static MainTabActivity startMain() {
        // setup() runs create, start and resume; the idle that follows runs everything posted
        // during them, so the first screen is in place when the test starts.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the detail of a game as the game lists do (Fragment_Newgame, Fragment_Search_Game, ...). */
    static Fragment_Game_Detail openDetail(FragmentActivity activity, String gameId) throws Exception {
        Bundle args = new Bundle();
        args.putString("game_id", gameId);
        final Fragment_Game_Detail detail = Fragment_Game_Detail.newInstance();
        UtilsFragment.getInstance().addFragment(activity, detail, true, args);
        // A non-null gameDetail marks the detail answer as applied; callers read tabFragments and
        // header views only after this returns. An id with no detail never gets there, which is
        // why the unknown-game test builds the fragment itself.
        until(() -> detail.gameDetail != null);
        return detail;
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one on top. An empty list throws
        // IndexOutOfBoundsException.
        return fragments.get(fragments.size() - 1);
    }

    static String text(View root, int id) {
        // A missing id or a non-TextView view fails with an exception, not a false assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ListView list(Fragment tab) {
        // Every list screen here wraps its ListView in a PullToRefreshListView2 under
        // prlv_listview, so this unwraps the inner list.
        return ((PullToRefreshListView2) tab.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    /**
     * Runs the main looper a frame (16 ms of app time) at a time until the condition holds, so
     * network answers, layout and delayed posts come in their order; at most 10 s.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time. Each round costs about 10 ms real and
        // 16 ms app time, so 10 s allows roughly a thousand rounds.
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real sleep gives background threads, such as network calls to the backend, time
            // to finish before their posted answers are run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        } while (!condition.call());
    }

    /** Signs the seeded user in on the sign-in screen the app started (or opens it as "Mine" does). */
    static void signIn(Intent started) throws Exception {
        // The intent is the one the app started, or a bare one carrying index 0 as "Mine" would
        // send, so SignActivity sees the extras it expects.
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        // The sign-in screen finishes only after the server's answer, so waiting for isFinishing
        // means the token is stored.
        until(sign::isFinishing);
    }

    @Test
    public void albumRowOpensDetailWithHeaderAndDownloadButton() throws Exception {
        MainTabActivity main = startMain();
        // GameWellSelectAdapter opens an album this way
        final Fragment_Game_Special album = Fragment_Game_Special.newInstance("1", "暑期必玩精选");
        // The third argument asks UtilsFragment to add the album on top of the back stack, so back
        // later returns to it.
        UtilsFragment.getInstance().addFragment(main, album, true);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView rows = list(album);
        until(() -> rows.getChildCount() >= 3);
        assertEquals("星辰传说", text(rows.getChildAt(2), R.id.item_name));
        // Data rows only: the list's total minus header and footer views is expected to be the
        // album's four games.
        assertEquals(4, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        rows.performItemClick(rows.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment_Game_Detail detail = (Fragment_Game_Detail) top(main);
        View header = detail.getView();
        // The name is checked right after the transaction, ahead of the wait for gameDetail;
        // version, date and rating are checked after it.
        assertEquals("星辰传说", text(header, R.id.item_name));
        until(() -> detail.gameDetail != null);
        assertEquals("版本：2.3.0", text(header, R.id.item_version));
        assertTrue(text(header, R.id.item_update_time).matches("更新：\\d{4}-\\d{2}-\\d{2}"));
        // The rating is compared with a 0.01 tolerance because getRating returns a float.
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.game_heat)).getRating(), 0.01f);
        // the cover, and behind the header its blurred copy
        until(() -> detail.dragLayout.getTopView().getBackground() instanceof BitmapDrawable);
        assertTrue(((ImageView) header.findViewById(R.id.gamenew_item_iv)).getDrawable() != null);

        final TextView download = (TextView) header.findViewById(R.id.tv_download);
        assertEquals("下载", download.getText().toString());
        // The download asks for confirmation in an AlertDialog; only its positive button starts
        // the download, and the label turns to "安装" once it completes.
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "安装".equals(download.getText().toString()));

        header.findViewById(R.id.tv_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title's tap pops the detail, so the album fragment instance itself is on top again.
        assertTrue(top(main) == album);
    }

    @Test
    public void serverPushOpensNewServersTabAndTheIntroShowsTheCouponAfter() throws Exception {
        // The push targets the new-servers content of game 1. PushReceiverTest.push delivers it,
        // and the resulting start is read from the application's shadow because no activity is
        // running yet.
        PushReceiverTest.push("{\"push_type\":\"game_content_server\",\"push_data\":\"1\"}");
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        final Fragment_Game_Detail detail = (Fragment_Game_Detail) top(activity);
        // Both the detail answer and tab 3's server list are needed; four children are awaited so
        // the row at index 2 exists.
        until(() -> detail.gameDetail != null && list(detail.tabFragments.get(3)).getChildCount() >= 4);
        // A server push is expected to open the ViewPager on page 3, the new-servers tab, not the
        // intro.
        assertEquals(3, ((ViewPager) detail.getView().findViewById(R.id.view_pager)).getCurrentItem());
        ListView rows = list(detail.tabFragments.get(3));
        assertEquals("星辰4服", text(rows.getChildAt(2), R.id.area_name));
        assertEquals("即将开服", text(rows.getChildAt(2), R.id.area_status));
        assertEquals("1", backend.getLastReceived("api/game/server").get("game_id"));
        // the first-top-up coupon came with the detail while the intro tab was not made yet
        ((ViewGroup) detail.getView().findViewById(R.id.tabs)).getChildAt(0).performClick();
        // The intro fragment may not have a view until its tab is selected, so getView is checked
        // for null first; && keeps the second call from running on null.
        until(() -> detail.tabFragments.get(0).getView() != null
                && detail.tabFragments.get(0).getView().findViewById(R.id.coupon_parent_rl).isShown());
        assertEquals("星辰传说首充券", text(detail.tabFragments.get(0).getView(), R.id.coupon_text_tv));
    }

    @Test
    public void unknownGameShowsEmptyState() throws Exception {
        MainTabActivity main = startMain();
        Bundle args = new Bundle();
        args.putString("game_id", "999");
        Fragment_Game_Detail detail = Fragment_Game_Detail.newInstance();
        UtilsFragment.getInstance().addFragment(main, detail, true, args);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail is built by hand here: game 999 never sets gameDetail, and openDetail would
        // time out.
        View frame = detail.fvFrame;
        until(() -> frame.findViewById(R.id.loading_frame_empty).isShown());
        assertEquals("暂无数据", text(frame, R.id.loading_frame_empty));
    }

    @Test
    public void introShowsTextAndScreenshotsThatOpenTheViewer() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "1");
        final View intro = detail.tabFragments.get(0).getView();
        final RecyclerView shots = (RecyclerView) intro.findViewById(R.id.intro_img_recyclerview);
        // More than one child is needed, because the test taps the screenshot at index 1.
        until(() -> shots.getAdapter() != null && shots.getChildCount() > 1);
        assertTrue(text(intro, R.id.tv_game_cotent).startsWith("《星辰传说》是一款史诗级魔幻角色扮演手游"));
        assertEquals("画面精美，玩法丰富，值得一玩。", text(intro, R.id.tv_game_review));
        TextView content = (TextView) intro.findViewById(R.id.tv_game_cotent);
        // The intro text starts collapsed to 3 lines, and iv_more raises the limit to 100.
        assertEquals(3, content.getMaxLines());
        intro.findViewById(R.id.iv_more).performClick();
        assertEquals(100, content.getMaxLines());

        // Tapping the second screenshot opens the viewer on page 1 of the game's three images.
        shots.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment viewer = top(main);
        assertTrue(viewer instanceof Fragment_dislay_Image);
        ViewPager pages = ((AdsShowView) viewer.getView().findViewById(R.id.adsshouview)).getViewPager();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // Tapping a page closes the viewer and returns to this detail instance.
        pages.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) == detail);
    }

    @Test
    public void couponClaimAsksToSignInThenClaimsOnce() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "1");
        View intro = detail.tabFragments.get(0).getView();
        until(() -> intro.findViewById(R.id.coupon_parent_rl).isShown());
        assertEquals("星辰传说首充券", text(intro, R.id.coupon_text_tv));
        TextView claim = (TextView) intro.findViewById(R.id.coupon_get_tv);
        assertEquals("领取", claim.getText().toString());

        // Not signed in, so the claim starts SignActivity; this first screen's label is never
        // updated by the claim made on the second screen.
        claim.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
        signIn(started);

        // the same game opened again on top claims first; the screen below still offers the claim
        Fragment_Game_Detail again = openDetail(main, "1");
        final View intro2 = again.tabFragments.get(0).getView();
        until(() -> intro2.findViewById(R.id.coupon_parent_rl).isShown());
        TextView claim2 = (TextView) intro2.findViewById(R.id.coupon_get_tv);
        claim2.performClick();
        // The claim answer opens CouponSuccessDialog with the coupon's price of 10, sends
        // firstpay_id 1, and relabels the button as already claimed.
        until(() -> ShadowDialog.getLatestDialog() instanceof CouponSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("10", text(success.getWindow().getDecorView(), R.id.coupon_success_price_tv));
        assertEquals("1", backend.getLastReceived("api/firstpay/get").get("firstpay_id"));
        assertEquals("您已领取过该首充券", claim2.getText().toString());
        success.dismiss();
        // Once claimed, the button opens Fragment_My_Coupon without calling the server again; the
        // count of 1 confirms this.
        claim2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof Fragment_My_Coupon);
        assertEquals(1, backend.getReceived("api/firstpay/get").size());

        // The first back closes Fragment_My_Coupon and the second the top detail, leaving the
        // first detail with its stale label.
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        claim.performClick();
        // The stale screen still tries; a CouponFailDialog with the same price appears and the
        // label stays as the claim offer.
        until(() -> ShadowDialog.getLatestDialog() instanceof CouponFailDialog);
        assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.coupon_fail_price_tv));
        assertEquals("领取", claim.getText().toString());
    }

    @Test
    public void followIsDecidedByTheAnswer() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "11");
        final TextView follow = (TextView) detail.getView().findViewById(R.id.tv_download);
        assertEquals("即将上线", text(detail.getView(), R.id.item_status));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Following needs a sign-in; without one only a toast appears and the label stays.
        assertEquals("请先登录后再关注", ShadowToast.getTextOfLatestToast());

        signIn(new Intent().putExtra("index", 0));
        // the session ends on the server (the app still holds its token)
        Map<String, TreeMap<String, String>> end = UtilsUrl.logoutRequest();
        for (String url : end.keySet()) {
            HttpManager.post(url, end.get(url), new SimpleRequestCallback<String>());
        }
        until(() -> backend.getLastReceived("api/users/logout") != null);
        follow.performClick();
        // The server's refusal leaves the button unchanged and still clickable, so the user can
        // try again after signing in.
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", follow.getText().toString());
        assertTrue(follow.isClickable());

        signIn(new Intent().putExtra("index", 0));
        follow.performClick();
        until(() -> "预约成功，游戏上线时会提醒您".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", follow.getText().toString());
        assertEquals("11", backend.getLastReceived("api/game/follow").get("game_id"));
        // A successful follow relabels the button and turns off clicks, so it cannot be sent
        // twice.
        assertFalse(follow.isClickable());
    }

    @Test
    public void screenshotViewerKeepsItsImagesWhenRecreated() throws Exception {
        // The controller is kept so the same activity can be recreated later; after recreate,
        // controller.get() returns the new instance.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        Fragment_Game_Detail detail = openDetail(controller.get(), "1");
        final RecyclerView shots = (RecyclerView) detail.tabFragments.get(0).getView().findViewById(R.id.intro_img_recyclerview);
        until(() -> shots.getAdapter() != null && shots.getChildCount() > 1);
        shots.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds MainTabActivity from saved state, so the viewer's three
        // images and current page must survive being restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = ((AdsShowView) top(controller.get()).getView().findViewById(R.id.adsshouview)).getViewPager();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
