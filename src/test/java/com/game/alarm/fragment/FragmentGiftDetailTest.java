/*
 * Follows one hot gift from the index page into its detail screen and tries to claim it, first
 * signed out and then after signing in. It checks that the claim shows in the detail, in the index
 * row, in the mine tab's gift count and on a later reopen. The startup, sign-in, tap and wait
 * helpers come from GiftSteps.
 */
package com.game.alarm.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.GiftGetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FragmentGiftDetailTest extends GiftSteps {

    @Test
    public void detailFromIndexClaimsAndTheClaimReachesIndexAndMine() throws Exception {
        MainTabActivity main = startMain();
        final ViewGroup hotGifts = (ViewGroup) main.findViewById(R.id.hot_gift_container);
        waitFor(() -> hotGifts.getChildCount() > 0);
        tap(hotGifts.getChildAt(0));
        final View root = top(main).getView();
        // Waiting for the dates text and then settling lets the detail answer and its delayed
        // posts finish before any field is read.
        waitFor(() -> text(root, R.id.tv_out_date).length() > 0);
        settle();
        assertEquals("4", backend.getLastReceived("api/gift/detail").get("gift_id"));
        assertEquals("剑影江湖", text(root, R.id.actionbar_left_view_click));
        assertEquals("剑影江湖新手礼包", text(root, R.id.tv_name));
        assertEquals("银两x5000，秘籍残页x3", text(root, R.id.tv_content));
        assertEquals("在游戏福利界面兑换。", text(root, R.id.tv_use_intro));
        // The seeded gift runs from five days before today to 45 days after, in the format day()
        // produces.
        assertEquals(day(-5) + "—" + day(45), text(root, R.id.tv_out_date));
        assertEquals("剩余100%", text(root, R.id.tv_remain));

        tap(root.findViewById(R.id.gift_get));
        // Signed out, the claim shows this toast and starts the sign-in screen that signIn then
        // answers.
        assertEquals("请先登录后再领取", ShadowToast.getTextOfLatestToast());
        signIn(main);
        // The mine tab's gift count is read before the claim, so its rise by exactly one can be
        // checked on return.
        String mineGifts = text(main, R.id.tv_gift);
        tap(root.findViewById(R.id.gift_get));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        assertEquals("4", backend.getLastReceived("api/gift/get").get("gift_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), R.id.tv_gift_code);
        // After a claim the button turns to the view label and the remain drops from 100% to 66%,
        // without reloading the screen.
        assertEquals("查看", text(root, R.id.gift_get));
        assertEquals("剩余66%", text(root, R.id.tv_remain));
        tap(dialog.findViewById(R.id.iv_close));

        tap(root.findViewById(R.id.actionbar_left_view_click));
        assertEquals("剩余66%", text(hotGifts.getChildAt(0), R.id.hot_gift_tv_remain));
        assertEquals(String.valueOf(Integer.parseInt(mineGifts) + 1), text(main, R.id.tv_gift));

        tap(hotGifts.getChildAt(0));
        final View again = top(main).getView();
        waitFor(() -> "查看".equals(text(again, R.id.gift_get)));
        tap(again.findViewById(R.id.gift_get));
        // Reopening shows the code already issued instead of claiming again, and the backend holds
        // a single claim of gift 4.
        assertEquals(code, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_gift_code));
        assertEquals(1, claims("4"));
    }
}
