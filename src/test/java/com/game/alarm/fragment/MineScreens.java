package com.game.alarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.RedPointView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests of the mine tab share: a new user registers as the sign screen does, the main
 * tab opens on mine, a user pulls, scrolls and reads the screens.
 */
abstract class MineScreens extends AppTestCase {

    private static int users;

    /** A new mobile registered with the code the backend "sent", password 123456, as Fragment_Sign mode 1 does. */
    static UserBean register() throws Exception {
        String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
        Map<String, TreeMap<String, String>> code = UtilsUrl.sendCodeRequest(mobile, "reg");
        String url = code.keySet().iterator().next();
        String token = new JSONObject(post(url, code.get(url))).getJSONObject("data").getString("token");
        Map<String, TreeMap<String, String>> reg = UtilsUrl.registerRequest(mobile, token, backend.getCode(mobile), "123456");
        url = reg.keySet().iterator().next();
        final AtomicReference<UserBean> user = new AtomicReference<UserBean>();
        HttpManager.postGson(url, reg.get(url), UserBean.class, new SimpleRequestCallback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                user.set(response);
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    /** Registers and keeps the user signed in, as the sign screen does after registering. */
    static String signUp() throws Exception {
        UserBean user = register();
        App.setUserInfo(user.getData());
        return user.getData().getMobile();
    }

    /** Sends one of the app's requests (a Map from UtilsUrl) and returns the answer's text. */
    static String send(Map<String, TreeMap<String, String>> request) throws Exception {
        String url = request.keySet().iterator().next();
        return post(url, request.get(url));
    }

    static String post(String url, TreeMap<String, String> params) throws Exception {
        final AtomicReference<String> body = new AtomicReference<String>();
        HttpManager.post(url, params, new SimpleRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                body.set(response);
            }
        });
        waitFor(() -> body.get() != null);
        return body.get();
    }

    /** Signs in on the sign screen the main tab just started, and hands its result back. */
    static void signInOnScreen(MainTabActivity main, String mobile) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), started.intent.getComponent().getClassName());
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        idle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText(mobile);
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        waitFor(() -> sign.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        idle();
    }

    /** The main tab with the mine page shown. */
    static MainTabActivity openMine() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        home(main).selectTab(3);
        idle();
        return main;
    }

    static Fragment_Home home(FragmentActivity activity) {
        return (Fragment_Home) activity.getSupportFragmentManager().findFragmentByTag(Fragment_Home.class.getName());
    }

    static View mine(FragmentActivity activity) {
        return home(activity).fragments.get(3).getView();
    }

    /** Taps a view, then lets the main looper run as between two taps. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The screen last pushed into the activity's container. */
    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Opens a screen from an entry and waits until it shows the text it loads. */
    static View open(FragmentActivity activity, View entry, final String loaded) throws Exception {
        tap(entry);
        final View screen = top(activity).getView();
        waitFor(() -> texts(screen).contains(loaded));
        return screen;
    }

    static void back(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether the bottom bar shows its message dot. */
    static boolean tabDot(Activity activity) {
        return dot(activity.findViewById(R.id.tb_main));
    }

    private static boolean dot(View view) {
        if (view instanceof RedPointView) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (dot(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** A finger pulls the view down far enough to refresh. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 600, 0));
        idle();
    }

    /** The texts of the rows a list shows, the rows its adapter holds. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<List<String>>();
        int headers = list.getHeaderViewsCount();
        int count = list.getAdapter().getCount() - headers - list.getFooterViewsCount();
        for (int i = 0; i < count; i++) {
            rows.add(texts(list.getAdapter().getView(i + headers, null, list)));
        }
        return rows;
    }

    static ListView list(View screen, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView2) screen.findViewById(id)).getRefreshableView();
    }

    /** Scrolls a list to its last row, as a user does to load more. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        idle();
    }

    /** The invite link the invite screen opens in the browser (its "open link" button). */
    static String inviteLink() throws Exception {
        final com.game.alarm.activity.ShareActivity share =
                Robolectric.buildActivity(com.game.alarm.activity.ShareActivity.class).setup().get();
        final View screen = top(share).getView();
        final Intent[] opened = new Intent[1];
        waitFor(() -> {
            tap(screen.findViewById(R.id.tv_item5));
            return (opened[0] = nextStarted(share)) != null;
        });
        return opened[0].getDataString();
    }

    /** A friend registers on the invite page in a browser: mobile, the code sent to it, password. */
    static void friendRegisters(String inviteLink) throws Exception {
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
        String form = inviteLink.substring(inviteLink.indexOf('?') + 1) + "&mobile=" + mobile;
        String page = browserPost(inviteLink, form + "&step=code");
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("verify_token\" value=\"(\\w+)").matcher(page);
        token.find();
        browserPost(inviteLink, form + "&step=register&password=123456&verify_token=" + token.group(1)
                + "&code=" + backend.getCode(mobile));
    }

    private static String browserPost(String url, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
