package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentInvitefriendsTest extends MineScreens {

    @Test
    public void invitePageSharesThroughTheStandInsAndReportsTheOpenedLink() throws Exception {
        signUp();
        int reported = backend.getReceived("api/invite/share").size();
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        final View invite = top(share).getView();
        final ImageView code = invite.findViewById(R.id.iv_user_invitefriends);
        waitFor(() -> code.getDrawable() != null);
        code.performLongClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存至目录:"));

        for (int item : new int[]{R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4}) {
            ShadowToast.reset();
            tap(invite.findViewById(item));
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(reported, backend.getReceived("api/invite/share").size());
        shadowOf(share).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        tap(invite.findViewById(R.id.tv_item5));
        Intent browser = nextStarted(share);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.getBaseUrl() + "pages/invite?uidcode=" + App.getUserInfo().getUidcode(), browser.getDataString());
        waitFor(() -> shadowOf(share).getResultCode() == 201);
        assertEquals("0", backend.getLastReceived("api/invite/share").get("type"));
        tap(invite.findViewById(R.id.actionbar_left_view_click));
        assertTrue(share.isFinishing());
    }
}
