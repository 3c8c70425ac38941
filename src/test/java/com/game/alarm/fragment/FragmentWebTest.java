/*
 * Tests the web screen that a "web" push opens: the URL it loads, back through page history, its
 * menu's refresh, and the JavaScript bridge handlers a page can call. Each test opens the page
 * through PushActivity, then acts as the page's script would by invoking the bridge's send method
 * with a handler name, data and a fixed callback id. Answers are read from the last JavaScript the
 * web view evaluated, and screens a handler opens are read from the activity's fragment container.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentWebTest extends AppTestCase {

    private PushActivity activity;
    private BridgeWebView webview;
    private String pageUrl;

    @Before
    public void openPage() {
        // A page on the test backend, so it counts as the app's own server for the token checks
        // below.
        pageUrl = backend.getBaseUrl() + "pages/activity/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        intent.putExtra("push_type", "web");
        intent.putExtra("push_data", pageUrl);
        activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        // Gives the screen a short stretch of looper time to load the page before the web view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        webview = (BridgeWebView) activity.findViewById(R.id.wap_web);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page's script does: calls a handler through the bridge. */
    private void callFromPage(String handler, String data) throws Exception {
        // The bridge object is the one the web view registered under BridgeWebView.INTERFACE_NAME.
        // Its send method is found by name through reflection and called as page script would call
        // it, with "cb_1" as the callback id that the answers are checked against.
        Object bridge = shadowOf(webview).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        bridge.getClass().getMethod("send", String.class, String.class, String.class).invoke(bridge, handler, data, "cb_1");
        idle();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    @Test
    public void pageLoadsWithTheDeviceSuffixAndBackWalksItsHistory() {
        ShadowWebView shadow = shadowOf(webview);
        // The loaded URL is the page URL followed by "#GameBuddy/" and the device info.
        assertEquals(pageUrl + "#GameBuddy/" + UtilsDeviceInfo.getDeviceInfo(), shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(pageUrl + "/next");
        shadow.setCanGoBack(true);
        // While the web view can go back, back steps through page history and the activity stays
        // open. Once it cannot, back finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRefreshesThePage() {
        activity.findViewById(R.id.actionbar_right_view_click).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Counts reloads before the tap, so the check reads exactly one extra reload whatever
        // happened while loading.
        int reloads = shadowOf(webview).getReloadInvocations();
        menu.getContentView().findViewById(R.id.refresh).performClick();
        assertEquals(reloads + 1, shadowOf(webview).getReloadInvocations());
        assertFalse(menu.isShowing());
    }

    @Test
    public void bridgeHandlersOpenScreensAndAnswerThePage() throws Exception {
        callFromPage("get_version", "");
        // The version code comes back quoted inside the evaluated callback script.
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().contains("\"" + UtilsDeviceInfo.getVersionCode() + "\""));
        callFromPage("get_users_status", "");
        // Signed out, the status handler answers cb_1 with an empty string.
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().contains("\"cb_1\", \"\""));

        callFromPage("open_game_detail", "3");
        assertTrue(top() instanceof Fragment_Game_Detail);
        assertEquals("3", top().getArguments().getString("game_id"));
        // Each opened screen is popped at once, so top returns the screen opened by the next
        // handler.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The category handler takes JSON with id and name, and its id becomes the category_id
        // argument.
        callFromPage("open_game_category", "{\"id\":\"2\",\"name\":\"动作\"}");
        assertEquals("2", top().getArguments().getString("category_id"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        callFromPage("open_gift_detail", "5");
        assertTrue(top() instanceof Fragment_Gift_Detail);
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Signed out, top-up asks to sign in first.
        callFromPage("open_charge", "");
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
    }

    @Test
    public void signedInTokenGoesOnlyToPagesOfTheAppsServer() throws Exception {
        MineScreens.signUp();
        callFromPage("get_users_status", "");
        // Signed in, a page on the app's server gets the user's token.
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().contains("\"cb_1\", \"" + App.getUserInfo().getToken() + "\""));
        // a link on the page leads to another site, whose script asks as well
        webview.loadUrl("https://example.com/");
        callFromPage("get_users_status", "");
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().contains("\"cb_1\", \"\""));
    }

    @Test
    public void orderOnAPhoneWithNoCalendarAccountAddsNoEvent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MineScreens.signUp();
        ShadowContentResolver calendar = shadowOf(activity.getContentResolver());
        // An empty cursor makes the calendar account query return no rows.
        calendar.setCursor(new RoboCursor());   // no calendar account
        // downTime is in seconds since the epoch, one day (86400 s) ahead.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        callFromPage("game_order_2", "{\"gameId\":\"12\",\"downTime\":\"" + tomorrow + "\",\"gameName\":\"幻境之门\"}");
        waitFor(() -> "预约成功，游戏上线时会提醒您".equals(ShadowToast.getTextOfLatestToast()));
        // The order still succeeds with its toast, but no event is inserted into the calendar.
        assertTrue(calendar.getInsertStatements().isEmpty());
    }
}
