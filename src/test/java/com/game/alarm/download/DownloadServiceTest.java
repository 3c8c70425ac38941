/*
 * Exercises game downloads end to end through the games tab's new-games list. Each row's button
 * label is read as the download state: 下载, 等待, a percentage, 继续, 安装, 打开 or 更新. The helpers find
 * the list and rows, drive the main looper, and play the part of the system's network state,
 * package installer and package broadcasts. The tests cover pausing and resuming, the
 * mobile-network prompt, installed and outdated games, install and removal broadcasts, a restart,
 * and points claimed for a download started from a web activity page.
 */
package com.game.alarm.download;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads driven from a game row's button on the games tab's new-games list.
 */
@Config(qualifiers = "h2000dp")
public class DownloadServiceTest extends AppTestCase {

    /**
     * Runs after the base class's restartProcess, so every test starts on Wi-Fi unless it changes
     * the network itself.
     */
    @Before
    public void wifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Reports a connected network of the given ConnectivityManager type, for example TYPE_MOBILE
     * to bring up the non-Wi-Fi prompt.
     */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The main tab, switched to the games tab and its new-games page, once the rows have arrived. */
    public static ListView openNewGames(final MainTabActivity activity) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.tb_main)).getChildAt(1).performClick();
        // Runs the tab switch so the games tab's page tabs exist before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // A one-element array lets the lambda hand back the list it found.
        final ListView[] list = new ListView[1];
        // Passing only once the 星辰传说 row is present means the backend's game list has arrived and
        // been laid out.
        waitFor(() -> (list[0] = findList(activity.getWindow().getDecorView())) != null && row(list[0], "星辰传说") != null);
        return list[0];
    }

    private static ListView findList(View view) {
        // Only a ListView already showing that game counts, so other lists in the window are
        // passed over; the search is depth-first.
        if (view instanceof ListView && row((ListView) view, "星辰传说") != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row now showing the game of this name (rows are rebuilt on every refresh). */
    public static View row(ListView list, String name) {
        // getChildCount covers only laid-out rows, so a game outside the visible area is not
        // found; the 2000 dp screen height keeps the rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
            // Exact match on the name text; if no row shows it, the method returns null.
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static TextView button(ListView list, String name) {
        // Throws NullPointerException when the game has no row on screen.
        return (TextView) row(list, name).findViewById(R.id.gamenew_item_tv);
    }

    public static String text(ListView list, String name) {
        return button(list, name).getText().toString();
    }

    /** Runs the main looper one task at a time until the condition holds, so a state in between is seen. */
    public static void stepUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second limit, half of waitFor's.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeps only when nothing is queued, giving background threads time to post.
            // Otherwise exactly one task runs before the condition is checked again, so a
            // short-lived label such as a percentage is caught before a later task replaces it.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Taps the game's button and lets its download run to the end. */
    public static void download(final ListView list, final String name) throws Exception {
        // On Wi-Fi, as the @Before sets, the tap starts the download without a prompt; from 继续 the
        // tap resumes it.
        button(list, name).performClick();
        // 安装 is the label of a finished download.
        waitFor(() -> "安装".equals(text(list, name)));
    }

    /** The system's package installer puts the package on the device and announces it. */
    public static void systemInstalls(String packageName, String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        // The version name is what separates the 打开 and 更新 cases in the tests.
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        // A launcher activity for the package, so an intent to open the game can resolve to it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        announce(Intent.ACTION_PACKAGE_ADDED, packageName);
    }

    /**
     * The system hands a package broadcast to the receivers the manifest declares for it (Robolectric's
     * own delivery drops the data scheme of manifest filters, so this does what the system does).
     */
    public static void announce(String action, String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Package broadcasts carry the package name as a package: URI.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver is expected to handle the action.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // The receiver is instantiated reflectively and called on the test thread; idling then
        // runs what it posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowButtonDownloadsPausesResumesAndHandsTheApkToTheInstaller() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = openNewGames(activity);
        assertEquals("下载", text(list, "星辰传说"));

        button(list, "星辰传说").performClick();
        // The label changes at once on the tap, before any download task runs.
        assertEquals("等待", text(list, "星辰传说"));
        // Stepping one task at a time catches a percentage before the finished download replaces
        // it.
        stepUntil(() -> text(list, "星辰传说").endsWith("%"));
        ProgressBar bar = (ProgressBar) row(list, "星辰传说").findViewById(R.id.gamenew_item_bar);
        // 178 matches the byte count checked on the installer's stream at the end of this test.
        assertEquals(178, bar.getMax());

        // A second tap pauses the download, and the bar's maximum stays as it was.
        button(list, "星辰传说").performClick();
        assertEquals(178, bar.getMax());
        // Real time for the download thread to notice the pause before its posted updates run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("继续", text(list, "星辰传说"));

        // Tapping 继续 resumes the download, and the helper waits until it completes.
        download(list, "星辰传说");
        button(list, "星辰传说").performClick();
        // Tapping 安装 hands the file to the package installer as a content URI that the resolver
        // can open.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(178, RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(install.getData()).available());
    }

    @Test
    public void notOnWifiAsksFirstAndWithoutNetworkOnlySaysSo() throws Exception {
        // Set before the activity is built, so the first tap sees a mobile network.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = openNewGames(activity);

        button(list, "星辰传说").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是WiFi网络，继续下载将消耗流量，是否继续？", shadowOf(dialog).getMessage().toString());
        // Declining leaves the game at 下载.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", text(list, "星辰传说"));
        // Clears the recorded dialog so the next lookup returns the new one.
        ShadowAlertDialog.reset();
        button(list, "星辰传说").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "安装".equals(text(list, "星辰传说")));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network entirely.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        // A different game is used, since 星辰传说 has already been downloaded.
        button(list, "剑影江湖").performClick();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        // Without a network the app only shows a toast, and no prompt is recorded.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("下载", text(list, "剑影江湖"));
    }

    @Test
    public void installedGameOpensAndAnOlderInstallOffersTheUpdate() throws Exception {
        // Both games are installed before the list loads; the newer version should show 打开 and the
        // older one 更新.
        systemInstalls("com.example.xingchen", "2.3.0");
        systemInstalls("com.example.jianying", "1.8.0");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = openNewGames(activity);
        assertEquals("打开", text(list, "星辰传说"));
        assertEquals("更新", text(list, "剑影江湖"));

        // 打开 launches the installed package instead of downloading.
        button(list, "星辰传说").performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.xingchen", open.getComponent().getPackageName());

        // An update downloads like a new game and then offers the installer.
        download(list, "剑影江湖");
        button(list, "剑影江湖").performClick();
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void installBroadcastMarksTheGameInstalledAndReportsItAndRemovalResetsIt() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = openNewGames(activity);
        download(list, "星辰传说");
        button(list, "星辰传说").performClick();

        // Count taken before the install, so the wait below passes only on a new report.
        final int reports = backend.getReceived("api/game/report").size();
        systemInstalls("com.example.xingchen", "2.3.0");
        waitFor(() -> backend.getReceived("api/game/report").size() > reports);
        // The report names game 1 with type 1.
        assertEquals("1", backend.getLastReceived("api/game/report").get("game_id"));
        assertEquals("1", backend.getLastReceived("api/game/report").get("type"));
        assertEquals("打开", text(list, "星辰传说"));

        // The package is removed first so the broadcast finds it gone, as after a real uninstall.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.xingchen");
        announce(Intent.ACTION_PACKAGE_REMOVED, "com.example.xingchen");
        // announce already idled the looper, so the label is back to 下载 without waiting.
        assertEquals("下载", text(list, "星辰传说"));
    }

    @Test
    public void aDownloadedTaskSurvivesARestart() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        download(openNewGames(activity), "星辰传说");
        // finish and restartProcess drop the in-memory state, so the finished task must come back
        // from storage.
        activity.finish();

        restartProcess();
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = openNewGames(again);
        assertEquals("安装", text(list, "星辰传说"));
        button(list, "星辰传说").performClick();
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void aDownloadFromAnActivityPageClaimsTheInstallPointsInsteadOfTheReport() throws Exception {
        Intent signIntent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        ((TextView) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((TextView) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        // Signs in through the form first; the wait passes once App.checkLogin reports a logged-in
        // user.
        waitFor(() -> App.checkLogin(sign, false));

        // A page served by the backend, opened in PushActivity as web content.
        String page = backend.getBaseUrl() + "pages/activity/1";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        push.putExtra("push_type", "web");
        push.putExtra("push_data", page);
        PushActivity web = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the page's "下载游戏，安装得积分" button: bridge('download', <its data>)
        Scanner html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A");
        // Reads the page's HTML directly and takes the argument of the first bridge('download',
        // ...) call, which appears HTML-escaped with &quot; marks.
        Matcher button = Pattern.compile("bridge\\('download',&quot;(.*?)&quot;\\)").matcher(html.next());
        button.find();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.wap_web)).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        // Calls the bridge's send method with the handler name download, the unescaped data and an
        // empty third argument, as a tap on that page button would.
        bridge.getClass().getMethod("send", String.class, String.class, String.class)
                .invoke(bridge, "download", button.group(1).replace("\\&quot;", "\""), "");
        // The toast confirms the task was added.
        waitFor(() -> "星辰传说添加下载成功~！".equals(ShadowToast.getTextOfLatestToast()));

        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = openNewGames(activity);
        // The download started from the page shows on the games list and runs to 安装.
        waitFor(() -> "安装".equals(text(list, "星辰传说")));
        button(list, "星辰传说").performClick();
        // Count taken just before the install, so any report it causes would show in the final
        // check.
        int reports = backend.getReceived("api/game/report").size();
        systemInstalls("com.example.xingchen", "2.3.0");
        // The toast announces points for the install.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("安装成功，获得"));
        assertEquals("1", backend.getLastReceived("api/task/install").get("game_id"));
        // For a download started from the activity page, the install is claimed through
        // api/task/install and no game report is sent.
        assertEquals(reports, backend.getReceived("api/game/report").size());
    }
}
