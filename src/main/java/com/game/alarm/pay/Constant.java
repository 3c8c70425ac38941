package com.game.alarm.pay;

/**
 * 支付接口返回的 JSON 中的字段名
 */
public class Constant {
    /**
     * 状态码(int)
     */
    public static final String KEY_CODE = "code";
    /**
     * 消息或数据(String)
     */
    public static final String KEY_MSG = "msg";
}
