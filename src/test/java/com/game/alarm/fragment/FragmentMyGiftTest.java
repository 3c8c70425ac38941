/*
 * A Robolectric test for the My Gifts screen. It claims a gift code through the gift center and
 * then checks that the code is listed with its details and can be copied. GiftSteps supplies
 * startMain, signIn, tapRow, row, day and the wait helpers.
 */
package com.game.alarm.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.GiftGetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class FragmentMyGiftTest extends GiftSteps {

    /**
     * Returns whatever view is on top after the tap, which is the gift list only when a user is
     * signed in.
     */
    private static View openMyGifts(MainTabActivity main) {
        tap(page(main, Fragment_Mine.class).getView().findViewById(R.id.ll_gift));
        return top(main).getView();
    }

    @Test
    public void listsTheClaimedCodesAndCopiesOne() throws Exception {
        MainTabActivity main = startMain();
        tab(main, 3);
        // The first call is made while signed out and leads to the sign-in screen, which signIn
        // then completes.
        openMyGifts(main);
        signIn(main);
        final View mine = openMyGifts(main);
        final View empty = mine.findViewById(R.id.loading_frame_empty);
        waitFor(() -> shown(empty));
        assertEquals("还没有领取过礼包", text(mine, R.id.loading_frame_empty));

        // The empty state's button opens the gift center. The first game, then its first gift's
        // get button, claim a code that is shown in GiftGetDialog.
        tap(mine.findViewById(R.id.btn_gift_center));
        final AbsListView games = list(top(main).getView(), R.id.prlv_listview);
        waitFor(() -> games.getChildCount() > 2);
        tapRow(games, 0);
        final View gifts = top(main).getView();
        waitFor(() -> list(gifts, R.id.prlv_listview).getChildCount() > 2);
        tap(row(list(gifts, R.id.prlv_listview), 0).findViewById(R.id.gift_get));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), R.id.tv_gift_code);
        tap(dialog.findViewById(R.id.iv_close));
        // Three back taps leave the game's gift page, the gift center and the empty My Gifts
        // screen before My Gifts is reopened.
        for (int i = 0; i < 3; i++) {
            tap(top(main).getView().findViewById(R.id.actionbar_left_view_click));
        }

        final View myGifts = openMyGifts(main);
        final AbsListView list = list(myGifts, R.id.prlv_listview);
        waitFor(() -> list.getChildCount() > 2);
        settle();
        // Both requests carry the same token, so the listed gift belongs to the user who claimed
        // it.
        assertEquals(backend.getLastReceived("api/gift/get").get("token"), backend.getLastReceived("api/users/gift").get("token"));
        View row = row(list, 0);
        assertEquals("星辰传说星辰传说新手礼包", text(row, R.id.tv_name));
        assertEquals("礼包码：" + code, text(row, R.id.tv_gift_code));
        assertEquals("有效期至：" + day(60), text(row, R.id.tv_out_date));
        assertEquals("复制", text(row, R.id.tv_copy));

        // Copy places the code as the first item of the clipboard's primary clip.
        tap(row.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
