/*
 * Helpers that drive the app in Robolectric the way the mine-tab tests need. They register users
 * against the test backend through HttpManager, open MainTabActivity on tab index 3, and tap, pull
 * and scroll views. They then read back visible texts, red dots, shown dialogs and started
 * intents. The network helpers post a request built by UtilsUrl and block in waitFor until the
 * callback has filled an AtomicReference. The screen helpers run the main looper after each
 * action, so posted UI work is done before the next read. Every helper is static; the only shared
 * state is the counter that keeps generated mobiles apart.
 */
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
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.RedPointView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** What the mine-tab tests do as a user: register, open mine, tap, pull, scroll, read. */
abstract class MineScreens extends AppTestCase {

    /**
     * Added to the clock value in newMobile, so two numbers made in the same microsecond still
     * differ.
     */
    private static int users;

    /**
     * Keeps the last eight digits of the microsecond clock plus the counter. For example, prefix
     * "139", clock 1234567890123 and counter 0 give 67890123, so the result is "13967890123":
     * eleven digits starting with 1, the form the backend accepts as a mobile.
     */
    static String newMobile(String prefix) {
        return prefix + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
    }

    /** Registers a new mobile (password 123456) with the code the backend sent, as the sign screen does. */
    static UserBean register() throws Exception {
        String mobile = newMobile("139");
        // The code request is answered with a token under data; that token and the code the
        // backend recorded for the mobile both go into the register request.
        String token = new JSONObject(send(UtilsUrl.sendCodeRequest(mobile, "reg"))).getJSONObject("data").getString("token");
        Map<String, TreeMap<String, String>> reg = UtilsUrl.registerRequest(mobile, token, backend.getCode(mobile), "123456");
        // UtilsUrl returns a one-entry map from URL to parameters, so the first key is the whole
        // target.
        String url = reg.keySet().iterator().next();
        // The callback only writes through this final reference, and the waitFor lambda reads it;
        // an error answer never sets it.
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

    /** Registers and stays signed in, as the sign screen does after registering. */
    static String signUp() throws Exception {
        // Storing the returned user through App is what makes the app count as signed in;
        // StoredStateTest shows that this also persists it.
        App.setUserInfo(register().getData());
        return App.getUserInfo().getMobile();
    }

    /** Sends a request UtilsUrl builds, as the screens do, and returns the answer. */
    static String send(Map<String, TreeMap<String, String>> request) throws Exception {
        String url = request.keySet().iterator().next();
        final AtomicReference<String> body = new AtomicReference<String>();
        HttpManager.post(url, request.get(url), new SimpleRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                body.set(response);
            }
        });
        waitFor(() -> body.get() != null);
        return body.get();
    }

    /** Signs in on the sign screen the main tab just started and hands its result back. */
    static void signInOnScreen(MainTabActivity main, String mobile) throws Exception {
        // Precondition: main must just have started the sign screen for a result; otherwise
        // started is null and this line throws.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        idle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText(mobile);
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        // The sign-in is a network round trip, so the test polls until the sign screen has
        // finished itself.
        waitFor(() -> sign.isFinishing());
        // Robolectric does not route the sign screen's setResult back on its own, so its result
        // code and intent are handed to main as onActivityResult would receive them.
        shadowOf(main).receiveResult(started.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        idle();
    }

    static MainTabActivity openMine() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        // Tab index 3 must stay in step with the fragment index that mine() reads.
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

    /** A tap, then the looper runs as between two taps. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * The newest fragment in the manager's list; this throws when the activity holds no fragments.
     */
    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Taps an entry and waits until the screen it opens shows the text it loads. */
    static View open(FragmentActivity activity, View entry, final String loaded) throws Exception {
        tap(entry);
        // Only valid if the tap added a fragment; the wait then polls that screen until the loaded
        // text appears anywhere in its visible tree.
        final View screen = top(activity).getView();
        waitFor(() -> texts(screen).contains(loaded));
        return screen;
    }

    static void back(FragmentActivity activity) {
        // Pops synchronously; idle then runs whatever the popped and uncovered screens posted.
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A hidden view ends the walk, so the texts of children under a GONE or INVISIBLE parent
        // are never collected.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            // The instanceof test sits in the loop condition, so a plain view runs no iterations
            // and a group is walked depth-first in child order.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether a red dot (the bottom bar's message dot) shows under the view. */
    static boolean dot(View view) {
        boolean shown = view instanceof RedPointView && view.getVisibility() == View.VISIBLE;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= dot(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    static <T extends Dialog> T shownDialog(Class<T> type) {
        // Returns the first showing dialog of the type, or null when none is showing.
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
        // Every event uses the same x (10) and timestamp. The finger goes down at y 10 and moves
        // to 300 and then 600 before lifting, a drag of 590 pixels.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}};
        for (int[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
        }
        idle();
    }

    static ListView list(View screen, int id) {
        return ((PullToRefreshListView2) screen.findViewById(id)).getRefreshableView();
    }

    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<List<String>>();
        // The adapter's count includes header and footer views, so the loop skips headers at the
        // front and footers at the end. getView is called without a recycled view, so each row is
        // built fresh.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Scrolls to the last row, as a user does to see more. */
    static void scrollToEnd(ListView list) {
        // The index counts headers but excludes footers. With 1 header, 10 rows and 1 footer the
        // count is 12, and the selection is 10, the last data row.
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last activity started with this action, passing over those started before. */
    static Intent started(Activity activity, String action) {
        Intent intent;
        // Each call pops one started intent. Intents without the action are discarded for later
        // callers, and null comes back when none match.
        while ((intent = nextStarted(activity)) != null && !action.equals(intent.getAction())) {
        }
        return intent;
    }

    /** The invite link the invite screen opens in the browser ("open link"). */
    static String inviteLink() throws Exception {
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        final View link = top(share).getView().findViewById(R.id.tv_item5);
        final Intent[] opened = new Intent[1];
        // The tap is repeated on each poll until the screen has loaded what it needs and actually
        // starts an ACTION_VIEW intent.
        waitFor(() -> {
            tap(link);
            return (opened[0] = started(share, Intent.ACTION_VIEW)) != null;
        });
        return opened[0].getDataString();
    }

    /** A friend registers on the invite page in a browser: mobile, the code sent to it, password. */
    static void friendRegisters(String inviteLink) throws Exception {
        String mobile = newMobile("137");
        // Everything after the first '?' of the link becomes the form. A link without '?' gives
        // index 0, so the whole link is used.
        String form = inviteLink.substring(inviteLink.indexOf('?') + 1) + "&mobile=" + mobile;
        // The first post returns a page carrying verify_token in an input value. If the pattern
        // does not match, find returns false and group(1) below throws IllegalStateException.
        Matcher token = Pattern.compile("verify_token\" value=\"(\\w+)").matcher(browserPost(inviteLink, form + "&step=code"));
        token.find();
        browserPost(inviteLink, form + "&step=register&password=123456&verify_token=" + token.group(1)
                + "&code=" + backend.getCode(mobile));
    }

    private static String browserPost(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        // setDoOutput turns the connection into a POST, and the form goes out as UTF-8 bytes.
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // A non-2xx status makes getInputStream throw an IOException, so a rejected step fails the
        // test.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
