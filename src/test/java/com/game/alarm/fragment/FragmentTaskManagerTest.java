/*
 * Tests the download manager screen, reached from the games tab and from the mine tab: how it
 * groups running and finished downloads, deleting and clearing them, resuming from a row, and
 * installing. Each test starts downloads in the game list through helpers from
 * DownloadServiceTest, then opens the manager and compares its rows as one flattened string built
 * by shown. Rows are found among the list's child views, so only rows that are laid out can be
 * seen. Every test starts on Wi-Fi, and the process is restarted afterwards so downloads do not
 * carry over.
 */
package com.game.alarm.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.utils.UtilsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.game.alarm.download.DownloadServiceTest.button;
import static com.game.alarm.download.DownloadServiceTest.download;
import static com.game.alarm.download.DownloadServiceTest.openNewGames;
import static com.game.alarm.download.DownloadServiceTest.setNetwork;
import static com.game.alarm.download.DownloadServiceTest.stepUntil;
import static com.game.alarm.download.DownloadServiceTest.systemInstalls;
import static com.game.alarm.download.DownloadServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager, opened from the games tab and from mine.
 */
@Config(qualifiers = "h2000dp")
public class FragmentTaskManagerTest extends AppTestCase {

    @Before
    public void wifi() throws Exception {
        // Runs before each test, so every download starts with the Wi-Fi network type set.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Later test classes start without this class's downloads. */
    @After
    public void endProcess() throws Exception {
        restartProcess();
    }

    /** The manager's rows as shown: section headers, then each game with its button's text. */
    private static String shown(ListView tasks) {
        // Rows with a game name add " name(button text)". Rows whose first child is a TextView add
        // that text as a section header, and any other row adds nothing. Example: a header, a
        // paused game and a finished one give "下载任务 剑影江湖(继续) 已完成 星辰传说(安装)" once trimmed.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.gamenew_item_name);
            if (name != null) {
                out.append(' ').append(name.getText()).append('(')
                        .append(((TextView) row.findViewById(R.id.hot_game_btn_download)).getText()).append(')');
            } else if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView) {
                out.append(' ').append(((TextView) ((ViewGroup) row).getChildAt(0)).getText());
            }
        }
        // Trimming drops the leading space that every appended part starts with.
        return out.toString().trim();
    }

    /**
     * Returns the laid-out row whose name matches exactly, or null. Callers call into the result
     * at once, so a missing row ends the test with a NullPointerException.
     */
    private static View taskRow(ListView tasks, String name) {
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView tv = (TextView) tasks.getChildAt(i).findViewById(R.id.gamenew_item_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView tasks(MainTabActivity activity) {
        // Idles first so the manager's views are attached before its list is looked up by the
        // prlv_listview_ id.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView2) activity.findViewById(R.id.prlv_listview_)).getRefreshableView();
    }

    private static void confirm() {
        // The first idle lets the dialog show. The second lets the action chosen by the positive
        // button finish before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromTheGamesTabListsRunningAndFinishedDeletesOneAndClearsFinished() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView games = openNewGames(activity);
        // One game is downloaded to the end. The other is started, then paused as soon as its
        // button shows a percentage, so the manager holds one running task and one finished task.
        download(games, "星辰传说");
        button(games, "剑影江湖").performClick();
        stepUntil(() -> text(games, "剑影江湖").endsWith("%"));
        button(games, "剑影江湖").performClick();

        activity.findViewById(R.id.iv_download).performClick();
        ListView tasks = tasks(activity);
        // The paused game sits under the running section and the finished one under the finished
        // section, each with the text its button currently shows.
        assertEquals("下载任务 剑影江湖(继续) 已完成 星辰传说(安装)", shown(tasks));

        taskRow(tasks, "剑影江湖").findViewById(R.id.gamenew_item_delete).performClick();
        assertEquals("确定删除该下载任务吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Only the deleted running task goes, and the finished section is untouched.
        assertEquals("下载任务 已完成 星辰传说(安装)", shown(tasks));

        tasks.findViewById(R.id.tv_cls_record).performClick();
        assertEquals("确定清除全部已完成的下载记录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals("已清除下载记录", ShadowToast.getTextOfLatestToast());
        // Clearing finished records leaves both section headers, now with no rows under them.
        assertEquals("下载任务 已完成", shown(tasks));

        // Leaves through the manager's own back control, found by the fragment's tag, which is its
        // class name.
        activity.getSupportFragmentManager().findFragmentByTag(Fragment_Task_Manager.class.getName())
                .getView().findViewById(R.id.actionbar_left_view_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back in the game list, both games offer a download again, since one task was deleted and
        // the other's record was cleared.
        assertEquals("下载", text(games, "剑影江湖"));
        assertEquals("下载", text(games, "星辰传说"));
    }

    @Test
    public void fromMineItsRowButtonResumesAndTheRowFollowsTheDownloadToInstalled() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView games = openNewGames(activity);
        // Both games are started and then paused at their first percentage, so both appear as
        // paused running tasks.
        for (final String game : new String[]{"星辰传说", "剑影江湖"}) {
            button(games, game).performClick();
            stepUntil(() -> text(games, game).endsWith("%"));
            button(games, game).performClick();
        }

        ((ViewGroup) activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The mine page is one of the home fragment's child fragments, so its download button is
        // reached through that page's view.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof Fragment_Mine) {
                page.getView().findViewById(R.id.iv_download).performClick();
            }
        }
        final ListView tasks = tasks(activity);
        assertEquals("下载任务 星辰传说(继续) 剑影江湖(继续) 已完成", shown(tasks));

        taskRow(tasks, "星辰传说").findViewById(R.id.hot_game_btn_download).performClick();
        // First waits until the resumed game shows it is running, then until it has moved to the
        // finished section with an install button.
        stepUntil(() -> shown(tasks).contains("星辰传说(暂停)"));
        waitFor(() -> shown(tasks).equals("下载任务 剑影江湖(继续) 已完成 星辰传说(安装)"));
        // The other paused task keeps its progress bar visible while the first one finishes.
        assertTrue(taskRow(tasks, "剑影江湖").findViewById(R.id.progress_bar).isShown());

        taskRow(tasks, "星辰传说").findViewById(R.id.hot_game_btn_download).performClick();
        // The install button starts an activity with the APK MIME type, and the system is then
        // told the package is installed.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        systemInstalls("com.example.xingchen", "2.3.0");
        // Once installed, the game leaves the manager's finished section.
        assertEquals("下载任务 剑影江湖(继续) 已完成", shown(tasks));
    }

    @Test
    public void myGamesShowsAGameInstalledWhileItsEmptyMessageShows() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        download(openNewGames(activity), "星辰传说");
        Fragment myGames = Fragment_My_Game.newInstance();
        UtilsFragment.getInstance().addFragment(activity, myGames, true);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing installed, the screen shows its empty frame.
        View frame = myGames.getView().findViewById(R.id.fv_frame);
        assertTrue(frame.isShown());

        systemInstalls("com.example.xingchen", "2.3.0");
        // Installing while the screen is open hides the frame and shows the game's row, without
        // reopening the screen.
        assertFalse(frame.isShown());
        assertEquals("星辰传说", ((TextView) myGames.getView().findViewById(R.id.gamenew_item_name)).getText().toString());
    }
}
