/*
 * Tests the sign-in, register, password-reset and password-change flows that the "mine" tab
 * launches in SignActivity with request code 400. The static helpers chain in this order:
 * openMine, a tap on rl_fm, startedSign to run the launched activity, typing and tapping on the
 * top fragment's view, then finishInto to wait for SignActivity to finish and hand its result code
 * back. Accounts needed by later tests are made directly against the fake backend with post and
 * register, which read the SMS code the backend keeps. The result code is 401 after sign-in or
 * register, and 402 after a password change, which leaves the user signed out.
 */
package com.game.alarm.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.utils.UtilsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentSignTest extends AppTestCase {

    static void idle() {
        // Runs only the tasks already due on the main looper; virtual time is advanced only where
        // a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen on top of the activity's fragment stack. */
    static View top(android.support.v4.app.FragmentActivity activity) {
        // Takes the last fragment in the manager's list as the top screen, so it needs at least
        // one fragment attached.
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        return list.get(list.size() - 1).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** ButterKnife takes the next click only after the main looper ran. */
    static void tap(View root, int id) {
        // The click and the looper run belong together; tapping twice without idling could lose
        // the second click.
        root.findViewById(id).performClick();
        idle();
    }

    static void tap(android.app.Activity activity, int id) {
        // The decor view covers the whole window, so any view of the activity can be found by id.
        tap(activity.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main tab on "mine". */
    static MainTabActivity openMine() {
        // Tab index 3 of tb_main is clicked, and the looper runs after setup and after the click
        // so the tab's fragment is in place before returning.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        ((ViewGroup) main.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        idle();
        return main;
    }

    /** Checks that the main tab started SignActivity for request 400, and runs it. */
    static SignActivity startedSign(MainTabActivity main, ShadowActivity.IntentForResult started) {
        // The captured request must name SignActivity and code 400. The activity is then built
        // from that same intent, so any extras set by the main tab reach it.
        assertEquals(SignActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(400, started.requestCode);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        idle();
        return sign;
    }

    static void finishInto(MainTabActivity main, ShadowActivity.IntentForResult started, SignActivity sign)
            throws Exception {
        // The result is passed by hand with receiveResult once the sign screen finishes, so the
        // main activity's result handling sees the code; the data intent is null.
        waitFor(sign::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(sign).getResultCode(), null);
        idle();
    }

    /** Mine -> account entry -> sign in -> account screen again. */
    static MainTabActivity signedInAccount(String phone, String password) throws Exception {
        // The helper signs in through the UI with the given account. The second tap on rl_fm, made
        // once signed in, opens the account screen instead of sign-in.
        MainTabActivity main = openMine();
        tap(main, R.id.rl_fm);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignActivity sign = startedSign(main, started);
        type(top(sign), R.id.sign_phone_tv, phone);
        type(top(sign), R.id.sign_password_tv, password);
        tap(top(sign), R.id.sign_bt);
        finishInto(main, started, sign);
        tap(main, R.id.rl_fm);
        return main;
    }

    static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are read in key/value pairs, so an odd count throws. For example ("mobile",
        // "13800000000", "type", "reg") gives "mobile=13800000000&type=reg", where only values are
        // URL-encoded.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form body written below.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole response one token. An empty response throws
            // NoSuchElementException instead of returning.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Registers a user through the backend's endpoints, as the register screen does; answers its data. */
    static JSONObject register(String phone, String password) throws Exception {
        // Sending the SMS yields a verify token. The register call then needs that token plus the
        // code the backend generated for this phone.
        String token = post("api/sms/send", "mobile", phone, "type", "reg").getJSONObject("data").getString("token");
        return post("api/users/register", "mobile", phone, "verify_token", token, "code", backend.getCode(phone),
                "password", password).getJSONObject("data");
    }

    @Test
    public void signInFromMineRefusesEmptyFieldsShowsTheAnswerAndTheUser() throws Exception {
        MainTabActivity main = openMine();
        tap(main, R.id.rl_fm);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignActivity sign = startedSign(main, started);
        View screen = top(sign);
        // The login count is recorded first, to prove that each refused attempt below sends no
        // request.
        int logins = backend.getReceived("api/users/login").size();
        // Checks run in order: phone format, then a password being present, then length. "12345"
        // has 5 characters, so it fails the 6-16 rule.
        tap(screen, R.id.sign_bt);
        assertEquals("请输入正确的手机号", toast());
        type(screen, R.id.sign_phone_tv, "13800000000");
        tap(screen, R.id.sign_bt);
        assertEquals("请输入密码", toast());
        type(screen, R.id.sign_password_tv, "12345");
        tap(screen, R.id.sign_bt);
        assertEquals("密码长度为6-16位", toast());
        assertEquals(logins, backend.getReceived("api/users/login").size());

        type(screen, R.id.sign_password_tv, "654321");
        tap(screen, R.id.sign_bt);
        waitFor(() -> "密码错误".equals(toast()));
        // A wrong password only shows the server's message; the sign screen stays open.
        assertFalse(sign.isFinishing());

        type(screen, R.id.sign_password_tv, "123456");
        tap(screen, R.id.sign_bt);
        finishInto(main, started, sign);
        assertEquals(401, shadowOf(sign).getResultCode());
        assertEquals("demo_player", text(main.getWindow().getDecorView(), R.id.tv_login));
        // The phone is masked by keeping the first three and last four digits: 13800000000 becomes
        // 138****0000.
        assertEquals("138****0000", text(main.getWindow().getDecorView(), R.id.tv_phone));
    }

    @Test
    public void registerWithSmsCodeSignsIn() throws Exception {
        MainTabActivity main = openMine();
        tap(main, R.id.rl_fm);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignActivity sign = startedSign(main, started);
        // sign_bt2 switches to the register page, so the top view is fetched again after the tap.
        tap(top(sign), R.id.sign_bt2);
        final View screen = top(sign);
        assertEquals("注册", text(screen, R.id.sign_bt));
        type(screen, R.id.sign_phone_tv, "13709090001");
        tap(screen, R.id.sign_coed);
        // After a code request the button is disabled and counts down from 60. Advancing 61
        // seconds of virtual time restores its label and enables it again.
        waitFor(() -> "60秒后重发".equals(text(screen, R.id.sign_coed)));
        assertFalse(screen.findViewById(R.id.sign_coed).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(screen, R.id.sign_coed));
        assertTrue(screen.findViewById(R.id.sign_coed).isEnabled());

        type(screen, R.id.sign_password_tv, "secret1");
        tap(screen, R.id.sign_bt);
        // With phone and password filled, the missing code is refused before any register request.
        assertEquals("请输入验证码", toast());
        type(screen, R.id.sign_code_tv, backend.getCode("13709090001"));
        tap(screen, R.id.sign_bt);
        finishInto(main, started, sign);
        assertEquals(401, shadowOf(sign).getResultCode());
        assertEquals("注册成功", toast());
        assertEquals("13709090001", text(main.getWindow().getDecorView(), R.id.tv_login));
    }

    @Test
    public void resetForgottenPasswordThenSignInWithIt() throws Exception {
        // The account is made on the backend first, so the reset has an existing phone to work on.
        register("13709090002", "oldpass1");
        MainTabActivity main = openMine();
        tap(main, R.id.rl_fm);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignActivity sign = startedSign(main, started);
        final View login = top(sign);
        tap(login, R.id.sign_forget_tv);
        final View reset = top(sign);
        assertEquals("重置密码", text(reset, R.id.sign_bt));
        type(reset, R.id.sign_phone_tv, "13709090002");
        tap(reset, R.id.sign_coed);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(reset, R.id.sign_code_tv, backend.getCode("13709090002"));
        type(reset, R.id.sign_password_tv, "newpass1");
        tap(reset, R.id.sign_bt);
        waitFor(() -> "密码重置成功".equals(toast()));
        idle();
        // After a successful reset the flow returns to the original login view, and the new
        // password signs in from there.
        assertTrue(login.isShown());

        type(login, R.id.sign_phone_tv, "13709090002");
        type(login, R.id.sign_password_tv, "newpass1");
        tap(login, R.id.sign_bt);
        finishInto(main, started, sign);
        assertEquals(401, shadowOf(sign).getResultCode());
    }

    @Test
    public void changePasswordFromAccountSignsOut() throws Exception {
        register("13709090003", "oldpass1");
        MainTabActivity main = signedInAccount("13709090003", "oldpass1");
        View account = top(main);
        // This row launches SignActivity again with request 400 on the change-password page, and
        // the page is prefilled with the signed-in phone.
        tap(account, R.id.rl_user_numbermanager5);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignActivity sign = startedSign(main, started);
        View screen = top(sign);
        assertEquals("13709090003", text(screen, R.id.sign_phone_tv));
        tap(screen, R.id.sign_coed);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(screen, R.id.sign_code_tv, backend.getCode("13709090003"));
        type(screen, R.id.sign_password_tv, "newpass1");
        tap(screen, R.id.sign_bt);
        finishInto(main, started, sign);
        // Code 402 leads the main tab to show the signed-out label and leave the account screen.
        assertEquals(402, shadowOf(sign).getResultCode());
        assertEquals("newpass1", backend.getLastReceived("api/users/password/change").get("password"));
        assertEquals("立即登录", text(main.getWindow().getDecorView(), R.id.tv_login));
        assertFalse(account.isShown());
    }

    @Test
    public void codeAskedTwiceOnTheNewUserScreenCountsDownOnce() throws Exception {
        // SignActivity is built here without an intent, and the new-user fragment is pushed onto
        // it directly.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // as the sign-in page Fragment_land opens it from its new-user link
        UtilsFragment.getInstance().addFragment(sign, Fragment_registernewnumber.newInstance(), true);
        idle();
        View screen = top(sign);
        type(screen, R.id.et_input_phone, "13709090004");
        // Toasts are reset so that the count below covers only this test's two requests.
        ShadowToast.reset();
        tap(screen, R.id.sign_password_bt);
        tap(screen, R.id.sign_password_bt);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after two quick taps the label reads "59秒后重发", so the countdown moved one
        // step per second, as a single countdown does.
        assertEquals("59秒后重发", text(screen, R.id.sign_password_bt));
    }
}
