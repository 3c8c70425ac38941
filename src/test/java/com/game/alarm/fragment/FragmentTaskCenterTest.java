/*
 * Exercises the task center reached from the mine tab: its done count, where each task's button
 * leads, and how finishing the share task updates the list. A signed-up user goes through the
 * splash screen into the main tab, so the task center sees a real session. The list is reopened
 * after every button that leaves it, because each of those buttons moves the app to another
 * screen.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SplashActivity;
import com.game.alarm.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentTaskCenterTest extends MineScreens {

    @Test
    public void tasksCountWhatIsDoneAndEachButtonGoesWhereItSays() throws Exception {
        signUp();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash countdown shows 5, so the countdown is known to be running before
        // the looper is moved past its end.
        waitFor(() -> ((TextView) splash.findViewById(R.id.tv_jump)).getText().toString().contains("5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The main tab is built from the intent the splash screen started, not a fresh one, so it
        // starts the way the splash hands over.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, nextStarted(splash)).setup().get();
        idle();
        home(main).selectTab(3);
        idle();

        View tasks = open(main, mine(main).findViewById(R.id.ll_task_center), "0/6");
        ListView list = list(tasks, R.id.prlv_listview);
        tap(button(list, 0));
        assertEquals(backend.getBaseUrl() + "users/sign?token=" + App.getUserInfo().getToken() + "&uidcode="
                + App.getUserInfo().getUidcode(), top(main).getArguments().getString("url"));
        back(main);
        // Maps tasks 1 to 5 to the home tab index their button should select; -1 marks task 3,
        // which starts sharing and is checked on its own further down.
        int[] tabOfTask = {0, 1, -1, 0, 1};
        for (int i = 1; i < 6; i++) {
            if (tabOfTask[i - 1] >= 0) {
                tap(button(list, i));
                assertEquals(Fragment_Home.class, top(main).getClass());
                assertEquals(tabOfTask[i - 1], home(main).viewPager.getCurrentItem());
                // Tapping a task leaves the task center, so it is opened again and the list looked
                // up afresh before the next tap.
                tasks = open(main, mine(main).findViewById(R.id.ll_task_center), "0/6");
                list = list(tasks, R.id.prlv_listview);
            }
        }

        tap(button(list, 3));
        ShadowActivity.IntentForResult shareStarted = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), shareStarted.intent.getComponent().getClassName());
        inviteLink();
        shadowOf(main).receiveResult(shareStarted.intent, 201, null);
        // A final copy for the lambda, since tasks is reassigned inside the loop and so cannot be
        // captured directly.
        final View reloaded = tasks;
        waitFor(() -> text(reloaded, R.id.task_count).equals("1/6"));
        // Reads the row at raw adapter position 4, without the header offset that button adds.
        assertEquals("已完成", text(list.getAdapter().getView(4, null, list), R.id.tv_done));
        tap(tasks.findViewById(R.id.tv_detail));
        assertEquals(Fragment_Score_Detail.class, top(main).getClass());
    }

    /**
     * Builds a fresh row for the task through the adapter (no recycled view), shifted past the
     * list's headers, and returns its done button.
     */
    private static View button(ListView list, int task) {
        return list.getAdapter().getView(task + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_done);
    }
}
