/*
 * Checks the first-top-up coupon list. The fragment is pushed onto the main tab, rows are read as
 * joined texts, and each game's claim button is found by walking up from its name. With a live
 * session a claim shows the success dialog and lowers the stock, and a claimed button then opens
 * my coupons. With the session ended the fail dialog shows and the row stays unchanged.
 */
package com.game.alarm.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * First-top-up coupons (Fragment_FirstPay with FirstPayAdapter), opened from the index's four boxes.
 */
public class FragmentFirstPayTest extends GameScreens {

    private Fragment openCoupons(MainTabActivity main) throws Exception {
        push(main, Fragment_FirstPay.newInstance());
        Fragment coupons = top(main);
        // The list counts as loaded once a sold-out row's 已领完 appears.
        waitFor(() -> texts(coupons.getView()).contains("|已领完"));
        return coupons;
    }

    /**
     * Climbs from the view holding the game name to the first ancestor that contains a claim
     * button. Each game therefore gets its own button, not the first one in the list.
     */
    private View button(Fragment coupons, String game) {
        View row = (View) withText(coupons.getView(), game).getParent();
        while (row.findViewById(R.id.firstpay_get_tv) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.firstpay_get_tv);
    }

    @Test
    public void claimShowsSuccessAndAClaimedCouponOpensMyCoupons() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment coupons = openCoupons(main);
        // Rows read name, stock left, description and button label. A stock of 0 shows 已领完 in
        // place of the claim label.
        assertTrue(texts(coupons.getView()).contains("|星辰传说|仅剩3张|史诗级魔幻角色扮演手游|领 取|"));
        assertTrue(texts(coupons.getView()).contains("|开心消消乐园|仅剩0张|轻松休闲三消|已领完"));

        tap(button(coupons, "星辰传说"));
        assertEquals("1", backend.getLastReceived("api/firstpay/get").get("firstpay_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponSuccessDialog);
        assertEquals("|领取成功|10|已存入“我的礼券”|关闭|下载游戏后使用", texts(dialog.getWindow().getDecorView()));
        tap(dialog.findViewById(R.id.coupon_success_close_tv));
        // After closing the dialog, the stock drops from 3 to 2 and the button reads 已 领.
        assertTrue(texts(coupons.getView()).contains("|星辰传说|仅剩2张|史诗级魔幻角色扮演手游|已 领|"));

        // Tapping the now-claimed button opens my coupons instead of claiming again.
        tap(button(coupons, "星辰传说"));
        assertTrue(top(main) instanceof Fragment_My_Coupon);
    }

    @Test
    public void refusedClaimShowsTheFailDialogWithThePrice() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment coupons = openCoupons(main);
        endSessionOnServer();
        tap(button(coupons, "暗影猎手"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponFailDialog);
        // The fail dialog must show the number 6, the price the test name refers to.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("|6|"));
        // The row is unchanged: 5 left and the claim label.
        assertTrue(texts(coupons.getView()).contains("|暗影猎手|仅剩5张|暗黑风格动作闯关|领 取|"));
    }
}
