/*
 * Shared steps for the games-tab tests: starting the main tab on games, reaching a page by its
 * title, tapping, waiting for rows, finding views by their text, and signing in or ending the
 * session on the server. Waiting combines real sleeps with looper time, so network work on other
 * threads can finish while posted and delayed UI tasks run. Screens are found through the
 * activity's fragment manager and the home fragment's fragments list, so the helpers rely on the
 * home fragment being present under its class name tag.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the games-tab tests: open the main tab on games, tap, wait and read what shows.
 */
abstract class GameScreens extends AppTestCase {

    static void idle() throws Exception {
        // Eight rounds of a 50 ms real sleep followed by 300 ms of looper time: 400 ms of wall
        // time for background threads, and 2.4 s of UI time for delayed tasks.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    static void tap(View view) throws Exception {
        view.performClick();
        idle();
    }

    /** The main tab with the games tab tapped in its bottom bar. */
    static MainTabActivity gamesTab() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        // Child 1 of the home fragment's navigation bar is the games tab.
        tap(home(main).tabNavigationBar.getChildAt(1));
        return main;
    }

    static Fragment_Home home(FragmentActivity main) {
        return (Fragment_Home) main.getSupportFragmentManager().findFragmentByTag(Fragment_Home.class.getName());
    }

    static Fragment_Game game(FragmentActivity main) {
        // The games fragment is entry 1 of the home fragment's fragments list.
        return (Fragment_Game) home(main).fragments.get(1);
    }

    /** Taps the games tab's page title and returns that page once it shows rows. */
    static Fragment page(FragmentActivity main, String title, int index) throws Exception {
        tap(withText(game(main).tabs, title));
        // Pages are taken from Fragment_Game's static fragments list by index, so the index must
        // match the tab's position there.
        final Fragment page = Fragment_Game.fragments.get(index);
        waitForRows(page);
        return page;
    }

    static void waitForRows(Fragment screen) throws Exception {
        final ListView list = list(screen);
        // Rows are loaded once the adapter has more items than its headers and footers together,
        // that is, at least one data row.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        idle();
    }

    static void push(FragmentActivity main, Fragment screen) throws Exception {
        UtilsFragment.getInstance().addFragment(main, screen, true);
        idle();
    }

    static void back(FragmentActivity main) throws Exception {
        main.getSupportFragmentManager().popBackStack();
        idle();
    }

    static Fragment top(FragmentActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Scans from the newest fragment backwards and returns the first one not hidden, or null
        // if all are hidden.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    static ListView list(Fragment screen) {
        return ((PullToRefreshListView2) screen.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
    }

    static void tapRow(ListView list, int i) throws Exception {
        // The child index is the adapter position minus the first visible position, and i is
        // passed as both position and id.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        idle();
    }

    /** The visible texts under view, each after a '|'. */
    static String texts(View view) {
        String texts = "";
        // A view that is not visible adds nothing, and neither do its children, so hidden subtrees
        // are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts = "|" + ((TextView) view).getText();
        }
        // Depth first, in child order. Example: a visible group holding TextViews "A" and "B"
        // gives "|A|B", and empty texts add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        TextView found = null;
        // Depth first, the search stops at the first exact match; the result is null when nothing
        // matches.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The seeded user signs in on the real sign-in screen. */
    static void signIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        ((TextView) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((TextView) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        // Signs in with the seeded user's phone and password typed into the real sign-in screen,
        // then waits until the app reports a login.
        sign.findViewById(R.id.sign_bt).performClick();
        waitFor(() -> App.checkLogin(sign, false));
    }

    /** The server ends the app's session (as a sign-out elsewhere does); the app still holds its token. */
    static void endSessionOnServer() throws Exception {
        Map<String, TreeMap<String, String>> logout = UtilsUrl.logoutRequest();
        // logoutRequest maps a URL to its parameters, and the first key is the URL that is posted.
        String url = logout.keySet().iterator().next();
        final AtomicBoolean done = new AtomicBoolean();
        HttpManager.post(url, logout.get(url), new SimpleRequestCallback() {
            @Override
            public void onResponse(Object response) {
                done.set(true);
            }
        });
        // Waits until the response callback has run, so the server has ended the session before
        // the caller goes on.
        waitFor(done::get);
    }
}
