/*
 * Steps the gift screens' tests share: starting the main tab, switching tabs, pushing screens with
 * an id, answering the sign-in screen, counting claims on the backend, and reading list rows and
 * shown texts. tap and idle run only tasks already due on the main looper. settle moves the clock
 * on, so delayed content shows. Row helpers turn adapter positions into child views by adding a
 * ListView's header count and subtracting the first visible position.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.utils.UtilsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the gift screens' tests share: the main tab, pushing a screen, signing in, reading rows. */
abstract class GiftSteps extends AppTestCase {

    static MainTabActivity startMain() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        return main;
    }

    /** A tap, then the looper runs as it does between two taps. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        // Runs only tasks already due, without moving the clock, which is why settle exists for
        // delayed work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets LoadingFrameView's delayed show of the content run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tab(MainTabActivity main, int index) {
        // Children of the bottom bar tb_main are the tabs, in order.
        tap(((ViewGroup) main.findViewById(R.id.tb_main)).getChildAt(index));
    }

    /** Pushes a screen the way its openers do (UtilsFragment, with an "id" argument). */
    static <T extends Fragment> T open(MainTabActivity main, T fragment, String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        UtilsFragment.getInstance().addFragment(main, fragment, true, args);
        idle();
        return fragment;
    }

    /** The top screen of the main activity's container. */
    static Fragment top(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The main tab's page of that class. */
    static <T extends Fragment> T page(MainTabActivity main, Class<T> type) {
        // Searches the child fragments of the screen on top and returns the first of the class, or
        // null if none is there.
        for (Fragment fragment : top(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Answers the sign-in screen the app has just started (request 400) with the seeded user. */
    static void signIn(MainTabActivity main) throws Exception {
        // Consumes the intent the app started for a result, so the check fails if anything other
        // than the sign-in screen was started.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), started.intent.getComponent().getClassName());
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        idle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        tap(sign.findViewById(R.id.sign_bt));
        // Waits until the sign-in screen finishes, then hands its result code back to the main
        // activity with the same intent, as the system would.
        waitFor(sign::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(sign).getResultCode(), null);
        idle();
    }

    /** How many claims of that gift the backend received. */
    static long claims(String giftId) {
        // Counts every request the backend received at api/gift/get whose gift_id parameter
        // matches, repeats included.
        return backend.getReceived("api/gift/get").stream().filter(p -> giftId.equals(p.get("gift_id"))).count();
    }

    static AbsListView list(View root, int id) {
        return (AbsListView) ((PullToRefreshAdapterViewBase<?>) root.findViewById(id)).getRefreshableView();
    }

    /** The row view of adapter item i (a ListView counts its header first). */
    static View row(AbsListView list, int i) {
        // Adds the header count only for a ListView, then subtracts the first visible position to
        // get a child index. With one header, a first visible position of 0 and i of 2, that gives
        // child 3.
        int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(AbsListView list, int i) {
        int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // Clicks at the header-adjusted position, with 0 as the id.
        list.performItemClick(row(list, i), position, 0);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The date days from today, as the screens show dates. */
    static String day(int days) {
        // days times a long literal keeps the multiply in long arithmetic. day(1) is tomorrow and
        // day(-1) is yesterday, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Whether a shown text view under root reads text. */
    static boolean showsText(View root, String text) {
        // A text view matches only if it and all its parents are visible. Otherwise the search
        // goes depth first through the children.
        if (root instanceof TextView && shown(root) && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view and all its parents are visible. */
    static boolean shown(View view) {
        // Walks up the parents until a parent is not a View, which ends the walk at the top of the
        // view tree.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
