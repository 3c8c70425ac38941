/*
 * Opens game 1's detail and exercises its gifts tab and activities tab, plus a coupon claim whose
 * screen is left before the answer arrives. Starting, signing in and looper pumping come from
 * FragmentGameDetailTest's static helpers. openTab selects a tab by its position in the tab strip
 * and waits for the tab's list to fill. The tests then read the child at index 2, which the
 * asserted names show to be the first entry. The gift test follows one claim through the sign-in
 * redirect and the code dialog to the row re-rendered with a lower remaining share.
 */
package com.game.alarm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.dialog.GiftGetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.game.alarm.fragment.FragmentGameDetailTest.list;
import static com.game.alarm.fragment.FragmentGameDetailTest.openDetail;
import static com.game.alarm.fragment.FragmentGameDetailTest.signIn;
import static com.game.alarm.fragment.FragmentGameDetailTest.startMain;
import static com.game.alarm.fragment.FragmentGameDetailTest.text;
import static com.game.alarm.fragment.FragmentGameDetailTest.top;
import static com.game.alarm.fragment.FragmentGameDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gifts and activities tabs of the game detail (Fragment_Game_Detail_Gift, _Activity), and
 * leaving the detail while the intro's coupon claim is on its way.
 */
public class FragmentGameDetailTabsTest extends AppTestCase {

    /**
     * The index picks both the tab strip child and detail.tabFragments at the same position: 1 is
     * gifts, 2 is activities, 0 the intro and 3 new servers, as the tests use them. It waits for
     * at least three children so the child at index 2 exists.
     */
    static ListView openTab(Fragment_Game_Detail detail, int index) throws Exception {
        ((ViewGroup) detail.getView().findViewById(R.id.tabs)).getChildAt(index).performClick();
        final ListView rows = list(detail.tabFragments.get(index));
        until(() -> rows.getChildCount() >= 3);
        return rows;
    }

    @Test
    public void giftsTabClaimsAGiftAndOpensTheTappedGift() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "1");
        ListView gifts = openTab(detail, 1);
        // This row view is held across the trip to the gift detail and back, and is clicked again
        // afterwards; later reads use getChildAt(2) afresh, since the list may rebind its rows.
        final View first = gifts.getChildAt(2);
        assertEquals("星辰传说新手礼包", text(first, R.id.tv_name));
        assertEquals("剩余100%", text(first, R.id.tv_remain));

        // Position 2 with id 0 matches the child clicked. idle commits the fragment transaction so
        // top returns Fragment_Gift_Detail.
        gifts.performItemClick(first, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment_Gift_Detail gift = (Fragment_Gift_Detail) top(main);
        until(() -> "星辰传说新手礼包".equals(text(gift.getView(), R.id.tv_name)));
        assertEquals("1", backend.getLastReceived("api/gift/detail").get("gift_id"));
        // Going back returns to the game detail, so the claim below happens on the original list.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Not signed in yet, so the claim is expected to start SignActivity instead of contacting
        // the server.
        first.findViewById(R.id.gift_get).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
        signIn(started);
        first.findViewById(R.id.gift_get).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), R.id.tv_gift_code);
        assertFalse(code.isEmpty());
        assertEquals("1", backend.getLastReceived("api/gift/get").get("gift_id"));
        // After the claim answer the remaining share falls from 100% to 80%, and the button
        // changes to the claimed label.
        until(() -> "剩余80%".equals(text(gifts.getChildAt(2), R.id.tv_remain)));
        assertEquals("查看", text(gifts.getChildAt(2), R.id.gift_get));
        dialog.dismiss();

        // a claimed gift shows its code again without asking the server
        gifts.getChildAt(2).findViewById(R.id.gift_get).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh dialog instance is required, so the code shown comes from the row's stored
        // claim; the request count of 1 shows no second api/gift/get call.
        assertTrue(again != dialog);
        assertEquals(code, text(again.getWindow().getDecorView(), R.id.tv_gift_code));
        assertEquals(1, backend.getReceived("api/gift/get").size());
    }

    @Test
    public void activitiesTabOpensTheTappedActivity() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "1");
        ListView activities = openTab(detail, 2);
        View first = activities.getChildAt(2);
        assertEquals("星辰传说暑期狂欢，登录送豪礼", text(first, R.id.new_acty_tv_title));
        // Only the date's shape, yyyy-MM-dd, is checked, not its value.
        assertTrue(text(first, R.id.new_acty_tv_date).matches("\\d{4}-\\d{2}-\\d{2}"));

        activities.performItemClick(first, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentWeb page = (FragmentWeb) top(main);
        WebView web = (WebView) page.getView().findViewById(R.id.wap_web);
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // startsWith allows anything appended after the activity page path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.getBaseUrl() + "pages/activity/1"));
    }

    @Test
    public void leavingWhileTheCouponIsClaimedKeepsTheAppRunning() throws Exception {
        MainTabActivity main = startMain();
        // Signing in as "Mine" opens it, before the detail is shown, so the claim goes straight to
        // the server.
        signIn(new Intent().putExtra("index", 0));
        Fragment_Game_Detail detail = openDetail(main, "1");
        View intro = detail.tabFragments.get(0).getView();
        until(() -> intro.findViewById(R.id.coupon_parent_rl).isShown());
        intro.findViewById(R.id.coupon_get_tv).performClick();
        // Going back right after the click pops the detail while its coupon request is still on
        // its way.
        main.onBackPressed();
        until(() -> backend.getLastReceived("api/firstpay/get") != null);
        // The sleep and idle let the claim's answer arrive and run its callback after the detail
        // is gone; the test passes only if that throws nothing and Fragment_Home is on top.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof Fragment_Home);
    }
}
