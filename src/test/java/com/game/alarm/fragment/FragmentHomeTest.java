/*
 * Exercises Fragment_Home inside MainTabActivity: tab switching by tap and by codes sent through
 * UtilsFragment, the red dots driven by the user-message broadcast, and the new-user coupon popup
 * with its sign-in and claim flow. The static helpers here are imported by other screen tests.
 * They start the main tab, find Fragment_Home, settle background answers, answer the sign-in
 * screen, read dots and send broadcasts. Tests that start the main tab a second time check what
 * the app remembers between starts by counting the requests the backend received.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.RedPointView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tab (Fragment_Home): its four tabs, the codes it routes, the message dot and the new-user coupon popup. */
public class FragmentHomeTest extends AppTestCase {

    /** Starts the main tab as the splash does and lets the index page and the popup load. */
    static MainTabActivity startMain() throws Exception {
        // setup() runs the activity through create, start and resume, so Fragment_Home and its
        // pages exist when it returns.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment_Index index = (Fragment_Index) home(main).fragments.get(0);
        // Both the hot gifts and the visible banner must be present, since either alone can appear
        // before the other.
        waitFor(() -> index.hotGiftContainer.getChildCount() > 0 && index.adsshouview.isShown());
        settle();
        return main;
    }

    static Fragment_Home home(MainTabActivity main) {
        // Fragment_Home occupies fl_content until another screen is pushed over it.
        return (Fragment_Home) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Lets the answers in flight arrive and the delayed posts (LoadingFrameView's 300 ms) run. */
    static void settle() throws Exception {
        // Each round sleeps 60 ms of real time for answers coming from background threads, then
        // runs 400 ms of the main looper's clock, past the 300 ms delay; the round is repeated
        // five times.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** Answers the sign-in screen the app has just started (request 400) with the seeded user. */
    static void signIn(MainTabActivity main) throws Exception {
        // Takes the intent started for a result, so the result can later be fed back against that
        // same request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), started.intent.getComponent().getClassName());
        // A separate SignActivity is built from that intent, because Robolectric records started
        // activities without launching them.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        // The sign-in request is answered off the main thread, so the test waits for the screen to
        // finish before reading its result code.
        waitFor(sign::isFinishing);
        // Delivers the sign-in screen's result code to the main activity with no data, as if the
        // user had returned from it.
        shadowOf(main).receiveResult(started.intent, shadowOf(sign).getResultCode(), null);
        settle();
    }

    /** Whether a red dot (RedPointView) shows beside the target. */
    static boolean dotShown(View target) {
        // Only the target's siblings are searched, and only the first RedPointView among them
        // counts; with none present the dot reads as not shown.
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RedPointView) {
                return parent.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    static void broadcast(String type, boolean show, String msgCount) {
        // msg_type picks the dot, show turns it on or off, and msg_count fills the service bar
        // text, as the tests below use them.
        Intent intent = new Intent(MainTabActivity.userMsgAction);
        intent.putExtra("msg_type", type);
        intent.putExtra("show", show);
        intent.putExtra("msg_count", msgCount);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receivers before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTab(MainTabActivity main, int index) {
        // The pager's page and the selected tab label must agree, and exactly one of the four
        // labels is selected.
        assertEquals(index, home(main).viewPager.getCurrentItem());
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tb_main);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, bar.getChildAt(i).findViewById(R.id.tab_item_tv).isSelected());
        }
    }

    @Test
    public void tabsSwitchAndCodesSelectTheirTab() throws Exception {
        MainTabActivity main = startMain();
        assertTab(main, 0);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tb_main);
        assertEquals("我的", ((TextView) bar.getChildAt(3).findViewById(R.id.tab_item_tv)).getText().toString());
        // Clicks every tab in turn and ends back on tab 0, so each click leaves a different tab
        // than the one it selects.
        for (int i : new int[]{1, 2, 3, 0}) {
            bar.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(main, i);
        }
        // Pairs of code and expected tab: code 2 selects tab 3, 25 selects tab 0, 1 and 26 select
        // tab 1; 25 is sent twice, so tab 0 is reached both from tab 3 and from tab 1.
        int[][] codeToTab = {{2, 3}, {25, 0}, {1, 1}, {25, 0}, {26, 1}};
        for (int[] c : codeToTab) {
            // Idling runs whatever the code queues on the main looper before the tab is checked.
            UtilsFragment.getInstance().notifyFragment(main, Fragment_Home.class, c[0], null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(main, c[1]);
        }
    }

    @Test
    public void messageDotFollowsUnreadNotesAndServiceMessages() throws Exception {
        MainTabActivity main = startMain();
        View mineIcon = ((ViewGroup) main.findViewById(R.id.tb_main)).getChildAt(3).findViewById(R.id.tab_item_iv);
        Fragment_Index index = (Fragment_Index) home(main).fragments.get(0);
        // Signed out, a notes broadcast with show false leaves the mine dot hidden.
        broadcast("notes", false, null);
        assertFalse(dotShown(mineIcon));

        // The service message shows the dot on the index's service icon and puts the count of 3
        // into the bar text.
        broadcast("service_msg", true, "3");
        assertTrue(dotShown(index.serverIcon));
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.rl_kefu);
        assertEquals("您有3条客服新消息", ((TextView) bar.findViewById(R.id.tv_kefu)).getText().toString());
        broadcast("service_msg", false, null);
        assertFalse(dotShown(index.serverIcon));

        // signing in reads the seeded user's unread notes into the dot on "mine"
        main.findViewById(R.id.pop_gift_get_img).performClick();
        signIn(main);
        // Sign-in alone turns on the mine dot, and a later notes broadcast with show false does
        // not clear it.
        assertTrue(dotShown(mineIcon));
        broadcast("notes", false, null);
        assertTrue(dotShown(mineIcon));
    }

    @Test
    public void couponPopupShowsUntilClosed() throws Exception {
        MainTabActivity main = startMain();
        View popup = main.findViewById(R.id.pop_juan_parent_rl);
        // The new-user popup is open right after start.
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("新人专享 10 元礼券", ((TextView) main.findViewById(R.id.pop_gift_name_tv)).getText().toString());
        main.findViewById(R.id.pop_close_img_rl).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // Requests are counted before the second start; the popup stays closed on that start
        // without the backend being asked again, so the count is unchanged.
        int asked = backend.getReceived("api/home/gift").size();
        MainTabActivity again = startMain();
        assertEquals(View.GONE, again.findViewById(R.id.pop_juan_parent_rl).getVisibility());
        assertEquals(asked, backend.getReceived("api/home/gift").size());
    }

    @Test
    public void couponClaimAsksToSignInThenClaimsOnce() throws Exception {
        MainTabActivity main = startMain();
        // Claiming while signed out starts the sign-in screen; after signIn answers it, the popup
        // stays open and a second tap makes the claim.
        main.findViewById(R.id.pop_gift_get_img).performClick();
        signIn(main);
        assertNotNull(backend.getLastReceived("api/users/login"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pop_juan_parent_rl).getVisibility());
        main.findViewById(R.id.pop_gift_get_img).performClick();
        waitFor(() -> backend.getLastReceived("api/home/gift/get") != null);
        settle();
        // The claim carries the signed-in user's token.
        assertFalse(backend.getLastReceived("api/home/gift/get").get("token").isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.pop_juan_parent_rl).getVisibility());
        assertEquals("领取成功，礼券已放入“我的礼券”", ShadowToast.getTextOfLatestToast());

        MainTabActivity again = startMain();
        // A claimed coupon keeps the popup hidden on later starts too.
        assertEquals(View.GONE, again.findViewById(R.id.pop_juan_parent_rl).getVisibility());
    }

    @Test
    public void couponAnswersArrivingAfterTheScreenTurnedAreDroppedButTheClaimIsKept() throws Exception {
        // MineScreens.signUp comes first, and the claim below is then made with no sign-in screen
        // in between.
        MineScreens.signUp();
        int asked = backend.getReceived("api/home/gift").size();
        // Built step by step through resume, keeping the controller so the activity can be
        // recreated.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).create().start().resume();
        main.recreate();   // the phone turns while the popup loads
        waitFor(() -> main.get().findViewById(R.id.pop_juan_parent_rl).isShown());
        main.get().findViewById(R.id.pop_gift_get_img).performClick();
        main.recreate();   // and again while the claim is on its way
        waitFor(() -> "领取成功，礼券已放入“我的礼券”".equals(ShadowToast.getTextOfLatestToast()));
        // Each of the three activity instances asks api/home/gift once, so the count rises by 3;
        // the claim still completes after the second recreation.
        waitFor(() -> backend.getReceived("api/home/gift").size() == asked + 3);
        startMain();
        // After the claim, a fresh start makes no further popup request.
        assertEquals(asked + 3, backend.getReceived("api/home/gift").size());
    }
}
