/*
 * Builds share requests for WeChat and for QQ and Qzone. shareToWeixin puts together a webpage
 * message and sends it through the shared App.wxApi. The QQ methods fill a Bundle with the SDK's
 * keys and hand it, with the caller's Tencent object and listener, to the SDK, which reports the
 * outcome to the listener.
 */
package com.game.alarm.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.litener.WXShareListener;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享网页到微信（好友 / 朋友圈）、QQ 好友和 QQ 空间
 */
public class UtilsShare
{
    /** 微信缩略图边长（像素） */
    private static final int THUMB_SIZE = 100;

    /**
     * 通过 App.wxApi 把网页发给微信。链接用 pageUrl，pageUrl 为空时用 apkUrl。
     * 请求交给微信后调用 listener.onShareResult(session)；微信没有接收时提示分享失败。
     *
     * @param session true 分享给好友，false 分享到朋友圈
     */
    public static void shareToWeixin(String title, String content, String pageUrl, Bitmap thumb, String apkUrl,
                                     boolean session, WXShareListener listener)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        // pageUrl wins; a null or empty pageUrl falls back to apkUrl.
        webpage.webpageUrl = TextUtils.isEmpty(pageUrl) ? apkUrl : pageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = content;
        if (thumb != null)
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id that tells requests apart in
        // WeChat's response; two sends in the same millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // true sends to a friend chat, false to the timeline.
        req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // true only means the request was handed to WeChat, not that the user finished sharing,
        // yet the listener is called at that point.
        if (App.wxApi.sendReq(req))
            listener.onShareResult(session);
        else
            UtilsToast.show(R.string.fenxiangshibai);
    }

    /**
     * 分享图文链接给 QQ 好友，结果交给 listener
     *
     * @param appName 显示的来源名称，为空时不设
     */
    public static void shareToQQ(Activity activity, Tencent tencent, String title, String summary, String imageUrl,
                                 String targetUrl, String appName, IUiListener listener)
    {
        Bundle params = new Bundle();
        // The default type shares a title, summary, link and image URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // When appName is empty, the key is left out of the Bundle.
        if (!TextUtils.isEmpty(appName))
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享图文链接到 QQ 空间，结果交给 listener
     *
     * @param appName 显示的来源名称，为空时不设
     */
    public static void shareToQzone(Activity activity, Tencent tencent, String title, String summary, String imageUrl,
                                    String targetUrl, String appName, IUiListener listener)
    {
        Bundle params = new Bundle();
        // The image-and-text type for Qzone, using the QzoneShare key constants.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        // Image URLs go in as a list; with no image the list is empty but still passed.
        ArrayList<String> images = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrl))
            images.add(imageUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        if (!TextUtils.isEmpty(appName))
            params.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, appName);
        tencent.shareToQzone(activity, params, listener);
    }
}
