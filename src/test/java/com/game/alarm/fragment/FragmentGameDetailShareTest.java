/*
 * Drives the game detail's share button into ShareDialog and checks three things: the requests
 * recorded for WeChat and QQ, the link copied to the clipboard, and the report sent to the backend
 * after a share that went through. It also checks the WeChat answer screen. The first test walks
 * one dialog through every target in a fixed order. It tries WeChat with the send result left
 * failing, then QQ, then copy, and finally the timeline with a succeeding result, so only the last
 * click closes the dialog and reports. Starting the app, opening the detail and pumping the main
 * looper all come from FragmentGameDetailTest's static helpers.
 */
package com.game.alarm.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.game.alarm.fragment.FragmentGameDetailTest.openDetail;
import static com.game.alarm.fragment.FragmentGameDetailTest.startMain;
import static com.game.alarm.fragment.FragmentGameDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a game from its detail (ShareDialog, UtilsShare) to WeChat, QQ and the clipboard, and
 * WeChat's answer (WXEntryActivity).
 */
public class FragmentGameDetailShareTest extends AppTestCase {

    @Test
    public void shareBuildsTheRequestsAndReportsATakenShare() throws Exception {
        MainTabActivity main = startMain();
        Fragment_Game_Detail detail = openDetail(main, "1");
        final ImageView cover = (ImageView) detail.getView().findViewById(R.id.gamenew_item_iv);
        // Sharing starts only once the cover has a drawable; the thumbData check further down is
        // made under that condition.
        until(() -> cover.getDrawable() != null);
        detail.getView().findViewById(R.id.iv_share).performClick();
        // The share button starts ShareDialog as an activity. Robolectric only records started
        // activities and never launches them, so the intent is taken from the shadow and built by
        // hand below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Every target is expected to carry this same page URL: WeChat's webpage object, QQ's
        // target URL and the clipboard text.
        String page = backend.getBaseUrl() + "pages/game/1";

        ShareDialog share = Robolectric.buildActivity(ShareDialog.class, intent).setup().get();
        share.findViewById(R.id.ll_weixin).performClick();
        // WXAPIFactory.lastRequest holds the request from the latest send, so it must be read
        // right after each click.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("推荐一款好游戏：星辰传说", req.message.title);
        assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
        // no WeChat took it
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A failed send leaves the dialog open, which is what lets the same dialog be used for QQ,
        // copy and the timeline next.
        assertFalse(share.isFinishing());

        share.findViewById(R.id.ll_qq).performClick();
        Bundle qq = Tencent.lastShareParams;
        assertEquals("推荐一款好游戏：星辰传说", qq.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(page, qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        // QQ is given the cover as a URL on the backend rather than as bytes, unlike WeChat's
        // thumbData.
        assertEquals(backend.getBaseUrl() + "images/game_1.png", qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));

        share.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Only this send is set to succeed; it is the one expected to post the report and finish
        // the dialog.
        WXAPIFactory.setNextSendResult(true);
        share.findViewById(R.id.ll_weixin_Friends).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);
        // The report is posted asynchronously, so the test pumps the looper until the backend has
        // it; type "3" and game_id "1" are then checked.
        until(() -> backend.getLastReceived("api/game/report") != null);
        Map<String, String> report = backend.getLastReceived("api/game/report");
        assertEquals("3", report.get("type"));
        assertEquals("1", report.get("game_id"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void weChatAnswerIsShownAndCloses() throws Exception {
        startMain();
        // Built with no intent from WeChat, the entry screen is expected to show the cancelled
        // toast during setup and finish at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aWebPageSharedToWeChatReportsNoGame() throws Exception {
        startMain();
        // as a web page's menu opens it (FragmentWeb): no game id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDialog.class)
                .putExtra("title", "活动").putExtra("page_url", backend.getBaseUrl() + "pages/activity/1");
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class, intent).setup().get();
        // Counting reports before and after keeps the check independent of whatever the backend
        // already received.
        int reports = backend.getReceived("api/game/report").size();
        WXAPIFactory.setNextSendResult(true);
        share.findViewById(R.id.ll_weixin).performClick();
        assertTrue(share.isFinishing());
        // A report, if one were sent, would travel on a background thread. The real sleep gives it
        // time, and idle delivers its callbacks before the count is compared.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reports, backend.getReceived("api/game/report").size());
    }
}
