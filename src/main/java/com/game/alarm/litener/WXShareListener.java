package com.game.alarm.litener;

/**
 * 微信分享请求发出后的回调（UtilsShare.shareToWeixin）
 */
public interface WXShareListener
{
    /**
     * @param isSession true 为分享给好友，false 为分享到朋友圈
     */
    void onShareResult(boolean isSession);
}
