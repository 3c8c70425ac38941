/*
 * Covers the top-up screen, ChargeActivity, under Robolectric, and holds the static helpers the
 * records test imports. The helpers idle the looper, sign in, open the screen, tap, run the pay
 * SDK screen and count backend requests. A test signs in through the real sign-in screen, builds
 * the charge host and waits for its banner. It then picks an amount and a pay method, taps pay,
 * and checks the order and sign requests the fake backend got. For SDK methods the started screen
 * is built and run, and its result is handed back, so the host's answer handling runs as on a
 * device.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentChargeTest extends AppTestCase {

    /** Lets the clock run a frame, so the screen lays out and focus moves as on a device. */
    static void idle() {
        // Advances the main looper's clock by 100 ms, so work posted or delayed within that window
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Signs in the seeded user through the real sign-in screen. */
    static void signIn() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("index", 0)).setup().get();
        idle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        // Sign-in is complete once the screen finishes itself, which waitFor polls for.
        waitFor(sign::isFinishing);
    }

    /** Signs in and opens the top-up screen's host; waits for the promotion banner. */
    static ChargeActivity openCharge() throws Exception {
        signIn();
        // a user's finger puts the window in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        final ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // The banner text arriving shows the promotion request has come back, so later taps act on
        // a loaded screen.
        waitFor(() -> text(charge, R.id.tv_acty).length() > 0);
        return charge;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap; the looper runs after it, as between two taps of a user. */
    static void tap(Activity activity, int id) {
        // performClick runs the listener directly, and the idle after it runs whatever the click
        // posted.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the pay SDK screen the app started for a result and hands its answer back to the host. */
    static void runPayScreen(ChargeActivity charge, int requestCode) throws Exception {
        // Waits for the pay request to be started for a result, then checks its request code to
        // tell which pay method ran.
        waitFor(() -> shadowOf(charge).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals(requestCode, pay.requestCode);
        // The intent names the SDK activity class. It is loaded by name and built with that intent
        // so its own code sets the result.
        Class<? extends Activity> type = Class.forName(pay.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, pay.intent).setup().get();
        // The screen's result code and data reach the host as the answer to the original intent,
        // which drives the host's result handling.
        shadowOf(charge).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    static int received(String path) {
        List<Map<String, String>> list = backend.getReceived(path);
        // A path the backend never received gives null, which is counted here as 0.
        return list == null ? 0 : list.size();
    }

    static String lastLoadedUrl(ChargeActivity charge) {
        List<Fragment> fragments = charge.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the one on top, and it must be the web
        // page.
        Fragment top = fragments.get(fragments.size() - 1);
        assertTrue(top instanceof FragmentWeb);
        return shadowOf((WebView) top.getView().findViewById(R.id.wap_web)).getLastLoadedUrl();
    }

    @Test
    public void indexChargeEntryOpensTopUpForTheSignedInUser() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        // The index's pay entry starts ChargeActivity for a result with request code 300. The host
        // is then built from that same intent.
        main.findViewById(R.id.ll_pay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(300, started.requestCode);

        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, started.intent).setup().get();
        idle();
        // The uid field is prefilled with the signed-in phone number, and the pay button shows the
        // default 100 yuan.
        assertEquals("13800000000", text(charge, R.id.et_uid));
        assertTrue(text(charge, R.id.tv_balance).startsWith("当前余额："));
        assertEquals("确认支付100元", text(charge, R.id.bt_pay));
    }

    @Test
    public void fixedAmountByWechatIsOrderedAndTheUnpaidAnswerShown() throws Exception {
        ChargeActivity charge = openCharge();
        // Amount button 2 is the 500 yuan choice, as the pay button text checked below shows.
        tap(charge, R.id.bt_amount_2);
        // the records link in between must leave the picked amount alone
        tap(charge, R.id.actionbar_right_text_click);
        // The records fragment must be on the stack. Backing out and still seeing 500 on the
        // button shows the picked amount survived.
        assertTrue(charge.getSupportFragmentManager().findFragmentByTag(Fragment_Charge_Detail.class.getName()) != null);
        charge.onBackPressed();
        idle();
        assertEquals("确认支付500元", text(charge, R.id.bt_pay));

        tap(charge, R.id.bt_pay);
        // Waiting for the WeChat sign request means the order create request it refers to has
        // already arrived.
        waitFor(() -> backend.getLastReceived("wft/wxsign") != null);
        Map<String, String> order = backend.getLastReceived("anfan/order/create");
        assertEquals("500.00", order.get("amount"));
        assertEquals("13800000000", order.get("uid"));
        assertEquals(App.getUserInfo().getUid(), order.get("user_uid"));
        List<String> orders = backend.getOrders();
        // The sign request's sn must be the newest order the backend handed out, which ties the
        // payment to that order.
        assertEquals(orders.get(orders.size() - 1), backend.getLastReceived("wft/wxsign").get("sn"));

        // The WeChat path starts its SDK screen with request code 1. Its unpaid answer appears as
        // a toast, the pay form stays up and the success pane stays hidden.
        runPayScreen(charge, 1);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(charge.findViewById(R.id.pay_main).isShown());
        assertFalse(charge.findViewById(R.id.ll_pay_sc).isShown());
    }

    @Test
    public void typedAmountByAlipayIsOrderedAndLeftUnpaid() throws Exception {
        ChargeActivity charge = openCharge();
        // Tapping pay with the amount field still empty only gives the prompt toast.
        tap(charge, R.id.et_amount);
        tap(charge, R.id.bt_pay);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        ((EditText) charge.findViewById(R.id.et_amount)).setText("35");
        // Typing 35 updates the pay button text at once, without a tap.
        assertEquals("确认支付35元", text(charge, R.id.bt_pay));
        tap(charge, R.id.iv_pay_alipay);
        // Counting create requests before and after the tap shows exactly one order per pay tap.
        int before = received("anfan/order/create");
        tap(charge, R.id.bt_pay);
        waitFor(() -> backend.getLastReceived("alipay/sign") != null);
        assertEquals(before + 1, received("anfan/order/create"));
        assertEquals("35.00", backend.getLastReceived("anfan/order/create").get("amount"));
        List<String> orders = backend.getOrders();
        assertEquals(orders.get(orders.size() - 1), backend.getLastReceived("alipay/sign").get("sn"));
        // A half-second real wait and an idle give any answer time to reach the screen. The screen
        // must still show the pay form afterwards.
        Thread.sleep(500);
        idle();
        assertTrue(charge.findViewById(R.id.pay_main).isShown());
        assertFalse(charge.findViewById(R.id.ll_pay_sc).isShown());
    }

    @Test
    public void paidAnswerFromUnionPayShowsSuccessAndCompleteCloses() throws Exception {
        ChargeActivity charge = openCharge();
        // The balance is read before paying so the expected text after the 200 top-up can be
        // computed.
        double balance = Double.parseDouble(App.getUserInfo().getBalance());
        tap(charge, R.id.bt_amount_1);
        tap(charge, R.id.iv_pay_uniopay);
        // setNextResult fixes the answer the UnionPay SDK screen will return, here success.
        PayActivity.setNextResult("success");
        tap(charge, R.id.bt_pay);
        waitFor(() -> backend.getLastReceived("unionpay/sign") != null);

        // UnionPay's SDK screen is started with request code 10.
        runPayScreen(charge, 10);
        assertTrue(charge.findViewById(R.id.ll_pay_sc).isShown());
        assertEquals("您已成功充值200元", text(charge, R.id.tv_complete));
        // The new balance is printed with two decimals. For example, a balance of 50 before gives
        // 当前余额：250.00飞币.
        assertEquals(String.format("当前余额：%.2f飞币", balance + 200), text(charge, R.id.tv_balance));
        tap(charge, R.id.actionbar_right_text_click);
        assertTrue(charge.isFinishing());
        // The action bar link on the success pane finishes the host with result code 301.
        assertEquals(301, shadowOf(charge).getResultCode());
    }

    @Test
    public void manualTopUpOpensItsPageWithoutAnOrder() throws Exception {
        ChargeActivity charge = openCharge();
        int before = received("anfan/order/create");
        tap(charge, R.id.iv_pay_rengong);
        tap(charge, R.id.bt_pay);
        // Manual top-up loads the custom pay page in a web fragment and creates no order, as the
        // unchanged create count shows.
        assertTrue(lastLoadedUrl(charge).startsWith(backend.getBaseUrl() + "pay/custom"));
        assertEquals(before, received("anfan/order/create"));
    }

    @Test
    public void promotionBannerOpensItsPage() throws Exception {
        ChargeActivity charge = openCharge();
        // The banner text comes from the backend's promotion, and tapping its image opens activity
        // page 3.
        assertEquals("充值满 100 送 10 元礼券", text(charge, R.id.tv_acty));
        tap(charge, R.id.iv_acty);
        assertTrue(lastLoadedUrl(charge).startsWith(backend.getBaseUrl() + "pages/activity/3"));
    }
}
