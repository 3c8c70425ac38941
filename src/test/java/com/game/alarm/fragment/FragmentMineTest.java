/*
 * Robolectric tests of the Mine tab and the screens its rows open, all driven through
 * MainTabActivity. Most tests sign up, seed server state by sending UtilsUrl requests directly,
 * open Mine, and then tap rows. They then check the fragment on top, started intents and their
 * request codes, shown texts and what the backend received. Helpers inherited from MineScreens,
 * such as open, rows, list and back, wait for each screen's first load before the test reads it.
 * Later tests also cover a download badge, an install broadcast, and an unfollow whose answer
 * arrives after its screen has been left.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.download.DownloadService;
import com.game.alarm.receiver.InstallationReceiver;
import com.game.alarm.utils.UtilsUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine and the screens its rows open: balance, coupons, followed games, my games. */
public class FragmentMineTest extends MineScreens {

    @Test
    public void pullToRefreshShowsTheUsersCountsAndUnreadNotes() throws Exception {
        String mobile = signUp();
        // Claims a gift and reports a share directly on the server, so Mine learns of the new
        // coupon and points only when it is pulled down.
        send(UtilsUrl.receiveGiftRequest());
        send(UtilsUrl.inviteShareRequest("0"));
        MainTabActivity main = openMine();
        View mine = mine(main);
        // The phone is masked so that the first three and last four digits stay, for example
        // 13709090021 becomes 137****0021.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(mine, R.id.tv_phone));

        pullDown(mine.findViewById(R.id.pr_scroll_view));
        waitFor(() -> text(mine, R.id.tv_my_coupon).equals("1"));
        assertEquals("5", text(mine, R.id.tv_my_score));
        assertEquals("0", text(mine, R.id.tv_money));
        // The expected unread count is read from the server rather than fixed, so the test holds
        // however many notes a new user starts with.
        String unread = new JSONObject(send(UtilsUrl.getUserInfoParams(App.getUserInfo().getToken())))
                .getJSONObject("data").getString("notes");
        assertEquals(unread + "条新消息", text(mine, R.id.tv_msg_tip));
        assertTrue(dot(main.findViewById(R.id.tb_main)));
    }

    @Test
    public void signOutIsTheConfirmButtonAndSigningInAgainBringsItBack() throws Exception {
        String mobile = signUp();
        String token = App.getUserInfo().getToken();
        MainTabActivity main = openMine();
        View mine = mine(main);
        tap(mine.findViewById(R.id.userinfo_bt));
        // Cancelling the HcbDialog leaves the user signed in.
        HcbDialog dialog = shownDialog(HcbDialog.class);
        assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.delete_quxiao));
        tap(dialog.findViewById(R.id.delete_quxiao));
        assertTrue(App.isLoggedIn());

        tap(mine.findViewById(R.id.userinfo_bt));
        dialog = shownDialog(HcbDialog.class);
        assertEquals("确定", text(dialog.getWindow().getDecorView(), R.id.delete_queding));
        // Confirming signs out: the logout request carries the old token, the header returns to
        // its sign-in text, the signed-in-only views hide and the tab bar dot goes.
        tap(dialog.findViewById(R.id.delete_queding));
        waitFor(() -> text(mine, R.id.tv_login).equals("立即登录"));
        assertEquals(token, backend.getLastReceived("api/users/logout").get("token"));
        assertEquals(View.GONE, visibility(mine, R.id.userinfo_bt));
        assertEquals(View.GONE, visibility(mine, R.id.ll_my_f_money));
        assertEquals(View.GONE, visibility(mine, R.id.tv_msg_tip));
        assertFalse(dot(main.findViewById(R.id.tb_main)));

        // Tapping the header while signed out leads to signing in. Afterwards the header shows the
        // mobile and the hidden views come back.
        tap(mine.findViewById(R.id.rl_fm));
        signInOnScreen(main, mobile);
        assertEquals(mobile, text(mine, R.id.tv_login));
        assertEquals(View.VISIBLE, visibility(mine, R.id.userinfo_bt));
        assertEquals(View.VISIBLE, visibility(mine, R.id.tv_msg_tip));
    }

    @Test
    public void eachEntryOpensItsScreenAndSignedOutOnesAskToSignIn() throws Exception {
        // Without signing up first, the balance entry starts SignActivity instead of a screen,
        // while the settings entry opens its fragment regardless.
        MainTabActivity main = openMine();
        View mine = mine(main);
        tap(mine.findViewById(R.id.ll_fb));
        assertEquals(SignActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(mine.findViewById(R.id.userinfo_item5));
        assertEquals(Fragment_SystemSetting.class, top(main).getClass());
        back(main);

        signUp();
        // entries and screens are parallel arrays. Each tap must put the matching fragment on top,
        // and back pops it before the next tap.
        int[] entries = {R.id.ll_gift, R.id.iv_download, R.id.rl_fm, R.id.ll_score, R.id.userinfo_item1,
                R.id.ll_task_center, R.id.userinfo_item6};
        Class<?>[] screens = {Fragment_My_Gift.class, Fragment_Task_Manager.class, Fragment_NumberManager.class,
                Fragment_Score_Detail.class, Fragment_My_Game.class, Fragment_Task_Center.class,
                Fragment_NotificationMessage.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine.findViewById(entries[i]));
            assertEquals(screens[i], top(main).getClass());
            back(main);
        }
        tap(mine.findViewById(R.id.userinfo_item3));
        // Invite opens ShareActivity for a result, with request code 200.
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(200, share.requestCode);
    }

    @Test
    public void balanceWithItsPromotionOpensTopUpAndRecords() throws Exception {
        signUp();
        MainTabActivity main = openMine();
        // open taps the row and waits until the given text shows, here the balance screen's
        // promotion.
        View fb = open(main, mine(main).findViewById(R.id.ll_fb), "平台币充值享 9.5 折");
        assertEquals("￥0.00", text(fb, R.id.tv1_my_fb));
        tap(fb.findViewById(R.id.iv_acty));
        // The promotion image opens a web page fragment whose url argument points at activity 3 on
        // the backend.
        assertEquals(backend.getBaseUrl() + "pages/activity/3", top(main).getArguments().getString("url"));
        back(main);
        tap(fb.findViewById(R.id.tv_my_pay));
        // Top-up starts ChargeActivity for a result, with request code 300.
        ShadowActivity.IntentForResult charge = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChargeActivity.class.getName(), charge.intent.getComponent().getClassName());
        assertEquals(300, charge.requestCode);
        tap(fb.findViewById(R.id.actionbar_right_text_click));
        assertEquals(Fragment_Charge_Detail.class, top(main).getClass());
    }

    @Test
    public void unusedCouponsListTheClaimedOneAndExpiredOnesAreEmpty() throws Exception {
        signUp();
        send(UtilsUrl.receiveGiftRequest());
        MainTabActivity main = openMine();
        View coupons = open(main, mine(main).findViewById(R.id.ll_coupon), "新人礼券");
        ViewGroup pages = coupons.findViewById(R.id.view_pager);
        // The unused-coupons page lists only the one claimed coupon, as its amount, name, scope
        // and validity texts.
        assertEquals(Arrays.asList(Arrays.asList("10", "新人礼券", "适用游戏：全部游戏", "无时间限制")),
                rows(list(pages.getChildAt(0), R.id.listview2)));
        // The second tab holds expired coupons. It queries the coupon API with type "1" and finds
        // none.
        tap(((ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(1));
        waitFor(() -> texts(pages.getChildAt(1)).contains("暂无过期的礼券"));
        assertEquals("1", backend.getLastReceived("api/users/coupon").get("type"));
    }

    @Test
    public void followedGameOpensItsPageAndCanBeUnfollowed() throws Exception {
        signUp();
        // Follows game 11 directly on the server, so that the followed list has a row.
        send(UtilsUrl.followGameRequest(App.getUserInfo().getToken(), "11"));
        MainTabActivity main = openMine();
        final View follows = open(main, mine(main).findViewById(R.id.userinfo_item2), "星际远征");
        ListView list = list(follows, R.id.prlv_listview);
        // Only the first two texts are compared exactly. The launch date varies, so it is matched
        // by pattern.
        assertEquals(Arrays.asList("星际远征", "太空策略即将上线"), rows(list).get(0).subList(0, 2));
        assertTrue(rows(list).get(0).get(2).matches("上线时间：\\d{4}-\\d{2}-\\d{2}"));
        // Position 1 and child 1 hold the first game row, the same row that rows() reports at
        // index 0.
        list.performItemClick(null, 1, 0);
        idle();
        assertEquals(backend.getBaseUrl() + "pages/game/11", top(main).getArguments().getString("url"));
        back(main);
        // Unfollowing empties the list, shows a toast and sends game_id 11.
        tap(list.getChildAt(1).findViewById(R.id.expect_item_tv));
        waitFor(() -> texts(follows).contains("还没有关注的游戏"));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertEquals("11", backend.getLastReceived("api/game/unfollow").get("game_id"));
    }

    @Test
    public void aDownloadingGameBadgesMineAndOnceInstalledIsInMyGames() throws Exception {
        // Clears the static instance fields of DownloadService and DatabaseHelper through
        // reflection, so this test gets fresh singletons instead of ones left over from earlier
        // tests.
        for (Class<?> single : new Class<?>[]{DownloadService.class, DatabaseHelper.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        signUp();
        MainTabActivity main = openMine();
        JSONObject game = new JSONObject(send(UtilsUrl.getGameDetailParams("2", App.getUserInfo().getToken())))
                .getJSONObject("data");
        final String url = game.getString("down_url");
        String pkg = game.getString("package_name");
        // Starting a download directly makes the badge beside the download icon, its parent's
        // second child, show a count of 1.
        DownloadService.getInstance().startDownload("2", pkg, url, game.getString("name"), game.getString("cover"), false);
        ViewGroup badged = (ViewGroup) mine(main).findViewById(R.id.iv_download).getParent();
        assertEquals("1", ((TextView) badged.getChildAt(1)).getText().toString());
        // Once the download reaches the state the test waits for, and idle has run, the badge
        // hides.
        waitFor(() -> DownloadService.getInstance().getDownloadInfo(url).getState() == 4);
        idle();
        assertEquals(View.GONE, badged.getChildAt(1).getVisibility());

        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        // Registers the package with the shadow package manager, so the app sees the game as
        // installed when the receiver runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // the system hands the broadcast to the receiver the manifest declares for it
        new InstallationReceiver().onReceive(main, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        tap(mine(main).findViewById(R.id.userinfo_item1));
        // The expected size is the byte length of the apk the backend serves, with a "B" suffix.
        // It appears both as the downloaded amount and after "/" as the total.
        String size = new URL(backend.getBaseUrl() + "apk/game.apk").openStream().readAllBytes().length + "B";
        assertEquals(Arrays.asList(game.getString("name"), size, "/" + size, "已安装", "打开"),
                rows(list(top(main).getView(), R.id.prlv_listview)).get(0));
    }

    @Test
    public void leavingFollowsBeforeTheUnfollowAnswersKeepsTheAppRunning() throws Exception {
        signUp();
        send(UtilsUrl.followGameRequest(App.getUserInfo().getToken(), "11"));
        MainTabActivity main = openMine();
        View follows = open(main, mine(main).findViewById(R.id.userinfo_item2), "星际远征");
        final View cancel = list(follows, R.id.prlv_listview).getChildAt(1).findViewById(R.id.expect_item_tv);
        cancel.performClick();
        back(main);
        // Waiting until the cancel view is clickable again shows that the unfollow answer arrived
        // and was handled after the screen had been popped.
        waitFor(() -> cancel.isClickable());
        assertEquals("11", backend.getLastReceived("api/game/unfollow").get("game_id"));
    }
}
