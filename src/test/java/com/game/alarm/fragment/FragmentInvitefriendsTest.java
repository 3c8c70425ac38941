/*
 * Robolectric tests of the invite-friends screen that ShareActivity hosts. They drive its views
 * and then check toasts, started intents, activity result codes and the api/invite requests the
 * backend recorded. Each test first signs up through the MineScreens helpers, then uses waitFor
 * until the asynchronous loads and uploads have landed. The first test covers saving the code
 * image, share buttons that fail, the cancel result and the browser link. The second covers a
 * WeChat send that succeeds. The third covers the paged points and share-record lists, including a
 * failed page that is retried from its footer.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends (ShareActivity), its share records and the points records. */
public class FragmentInvitefriendsTest extends MineScreens {

    @Test
    public void invitePageSharesThroughTheStandInsAndReportsTheOpenedLink() throws Exception {
        signUp();
        // Counts the share reports made so far, so the later assertion proves that failed shares
        // send no report.
        int reported = backend.getReceived("api/invite/share").size();
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity share = screen.get();
        View invite = top(share).getView();
        final ImageView code = invite.findViewById(R.id.iv_user_invitefriends);
        // The code image loads asynchronously, and a long click before it has a drawable would
        // have nothing to save.
        waitFor(() -> code.getDrawable() != null);
        code.performLongClick();
        // Only the toast's prefix is checked, because the rest of it is the save directory, which
        // depends on the environment.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存至目录:"));

        // Each of the four share items is expected to fail here. Resetting the toast shadow first
        // makes each assertion see the toast from this tap and not one left by the previous tap.
        for (int item : new int[]{R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4}) {
            ShadowToast.reset();
            tap(invite.findViewById(item));
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(reported, backend.getReceived("api/invite/share").size());
        // Feeds a result for request code 10103 straight into onActivityResult, which leads the
        // activity to show the cancelled-share toast.
        shadowOf(share).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        tap(invite.findViewById(R.id.tv_item5));
        // The fifth item opens the invite page in a browser, with the signed-in user's uidcode in
        // its query. The activity then sets result 201 and reports a share of type "0".
        Intent browser = started(share, Intent.ACTION_VIEW);
        assertEquals(backend.getBaseUrl() + "pages/invite?uidcode=" + App.getUserInfo().getUidcode(), browser.getDataString());
        waitFor(() -> shadowOf(share).getResultCode() == 201);
        assertEquals("0", backend.getLastReceived("api/invite/share").get("type"));
        tap(invite.findViewById(R.id.actionbar_left_view_click));
        assertTrue(share.isFinishing());
        // the screen goes while a second save of the code is still running
        ThreadPoolExecutor saver = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Snapshots the completed-task count of AsyncTask's shared pool, so that waiting for the
        // count to grow shows the second save finished after the activity was destroyed.
        long saved = saver.getCompletedTaskCount();
        code.performLongClick();
        screen.pause().stop().destroy();
        waitFor(() -> saver.getCompletedTaskCount() > saved);
        // idle drains main-thread work, so any callback the finished save posts after destroy runs
        // inside this test.
        idle();
    }

    @Test
    public void weChatShareTakenIsRewardedAndItsSuccessAnswerShown() throws Exception {
        signUp();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView code = top(share).getView().findViewById(R.id.iv_user_invitefriends);
        waitFor(() -> code.getDrawable() != null);
        // Makes the next WeChat send report true, so tapping the first item goes on to report a
        // type "1" share and result 201 instead of the failure toast seen above.
        WXAPIFactory.setNextSendResult(true);
        tap(top(share).getView().findViewById(R.id.tv_item1));
        waitFor(() -> shadowOf(share).getResultCode() == 201);
        assertEquals("1", backend.getLastReceived("api/invite/share").get("type"));
        // WeChat answers by starting its entry activity
        Intent answer = new Intent(share, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        // The entry activity finishes as soon as it has handled the answer, and error code 0 leads
        // to the success toast.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndPointsRecordsPageAndAFailedPageIsRetriedFromTheFooter() throws Exception {
        signUp();
        String link = inviteLink();
        // Eleven friends register through the link, which is more than one ten-row page. The
        // points list therefore shows 10 rows first and 12 after scrolling: eleven invite rows
        // plus the share-task row at index 11.
        for (int i = 0; i < 11; i++) {
            friendRegisters(link);
        }
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.ll_score));
        final ListView points = list(top(main).getView(), R.id.prlv_listview);
        waitFor(() -> rows(points).size() == 10);
        // Each row is the list of its texts. An invite row shows the friend's mobile masked after
        // its first three digits, and "+20" as its third text.
        assertTrue(rows(points).get(0).get(0).startsWith("邀请好友 137****"));
        assertEquals("+20", rows(points).get(0).get(2));
        scrollToEnd(points);
        waitFor(() -> rows(points).size() == 12);
        assertEquals("完成任务：分享给好友", rows(points).get(11).get(0));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The right action bar text opens the share records. Their first page holds 10 of the 11
        // invites, so the next page should add the last one.
        tap(top(share).getView().findViewById(R.id.actionbar_right_text_click));
        View records = top(share).getView();
        final ListView list = list(records, R.id.prlv_listview);
        waitFor(() -> rows(list).size() == 10);
        assertEquals("已注册", rows(list).get(0).get(2));
        assertEquals("+20", rows(list).get(0).get(3));
        String server = UtilsUrl.apiBaseUrl;
        // Points the API at an address where the next page request fails, so the list footer shows
        // the retry text. The base URL is restored before the retry so that the retry reaches the
        // backend.
        UtilsUrl.apiBaseUrl = "http://127.0.0.1:1/";
        scrollToEnd(list);
        waitFor(() -> texts(records).contains("加载失败，点击重试"));
        UtilsUrl.apiBaseUrl = server;
        // The retry footer is the list's last child, and its first child takes the tap.
        tap(((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0));
        waitFor(() -> rows(list).size() == 11);
        // The retry asks for page 2 again rather than restarting from page 1.
        assertEquals("2", backend.getLastReceived("api/invite/list").get("page"));
    }
}
