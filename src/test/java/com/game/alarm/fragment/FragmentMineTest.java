package com.game.alarm.fragment;

import android.view.View;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.utils.UtilsUrl;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMineTest extends MineScreens {

    @Test
    public void pullToRefreshShowsTheUsersCountsAndUnreadNotes() throws Exception {
        String mobile = signUp();
        send(UtilsUrl.receiveGiftRequest());
        send(UtilsUrl.inviteShareRequest("0"));
        MainTabActivity main = openMine();
        View mine = mine(main);
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(mine, R.id.tv_phone));
        assertEquals(View.VISIBLE, visibility(mine, R.id.userinfo_bt));

        pullDown(mine.findViewById(R.id.pr_scroll_view));
        waitFor(() -> text(mine, R.id.tv_my_coupon).equals("1"));
        assertEquals(backend.getLastReceived("api/users/info").get("token"), App.getUserInfo().getToken());
        assertEquals("5", text(mine, R.id.tv_my_score));
        assertEquals("0", text(mine, R.id.tv_money));
        String unread = new JSONObject(send(UtilsUrl.getUserInfoParams(App.getUserInfo().getToken())))
                .getJSONObject("data").getString("notes");
        assertEquals(unread + "条新消息", text(mine, R.id.tv_msg_tip));
        assertTrue(tabDot(main));
    }

    @Test
    public void signOutIsTheConfirmButtonAndSigningInAgainBringsItBack() throws Exception {
        String mobile = signUp();
        String token = App.getUserInfo().getToken();
        MainTabActivity main = openMine();
        View mine = mine(main);
        tap(mine.findViewById(R.id.userinfo_bt));
        HcbDialog dialog = shownDialog(HcbDialog.class);
        assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.delete_quxiao));
        tap(dialog.findViewById(R.id.delete_quxiao));
        assertTrue(App.isLoggedIn());

        tap(mine.findViewById(R.id.userinfo_bt));
        dialog = shownDialog(HcbDialog.class);
        assertEquals("确定", text(dialog.getWindow().getDecorView(), R.id.delete_queding));
        tap(dialog.findViewById(R.id.delete_queding));
        waitFor(() -> text(mine, R.id.tv_login).equals("立即登录"));
        assertEquals(token, backend.getLastReceived("api/users/logout").get("token"));
        assertEquals(View.GONE, visibility(mine, R.id.userinfo_bt));
        assertEquals(View.GONE, visibility(mine, R.id.ll_my_f_money));
        assertEquals(View.GONE, visibility(mine, R.id.tv_msg_tip));
        assertFalse(tabDot(main));

        tap(mine.findViewById(R.id.rl_fm));
        signInOnScreen(main, mobile);
        assertEquals(mobile, text(mine, R.id.tv_login));
        assertEquals(View.VISIBLE, visibility(mine, R.id.userinfo_bt));
        assertEquals(View.VISIBLE, visibility(mine, R.id.tv_msg_tip));
    }

    @Test
    public void eachEntryOpensItsScreenAndSignedOutOnesAskToSignIn() throws Exception {
        MainTabActivity main = openMine();
        View mine = mine(main);
        tap(mine.findViewById(R.id.ll_fb));
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(mine.findViewById(R.id.userinfo_item5));
        assertEquals(Fragment_SystemSetting.class, top(main).getClass());
        back(main);

        signUp();
        int[] entries = {R.id.ll_gift, R.id.iv_download, R.id.rl_fm, R.id.ll_fb, R.id.ll_score, R.id.ll_coupon,
                R.id.userinfo_item1, R.id.userinfo_item2, R.id.ll_task_center, R.id.userinfo_item6};
        Class<?>[] screens = {Fragment_My_Gift.class, Fragment_Task_Manager.class, Fragment_NumberManager.class,
                Fragment_My_FB.class, Fragment_Score_Detail.class, Fragment_My_Coupon.class, Fragment_My_Game.class,
                Fragment_My_Follow.class, Fragment_Task_Center.class, Fragment_NotificationMessage.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine.findViewById(entries[i]));
            assertEquals(screens[i], top(main).getClass());
            back(main);
        }
        tap(mine.findViewById(R.id.userinfo_item3));
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(200, share.requestCode);
    }
}
