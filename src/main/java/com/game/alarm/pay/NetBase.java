package com.game.alarm.pay;

/**
 * NormalThread 请求的回调，都在主线程调用
 */
public interface NetBase {
    /**
     * 请求开始前
     */
    void onResult(String url);

    /**
     * 收到服务器返回的字符串
     */
    void onValue(String url, String result);

    /**
     * 请求失败（无网络、连接出错或没有返回内容）
     */
    void onError(String url, int statuscode, String error);
}
