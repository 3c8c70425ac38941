/*
 * Turns a server reply string into an object, letting any parse failure propagate as an exception.
 */
package com.game.alarm.pay;

/**
 * 把服务器返回的字符串解析成对象
 */
public interface HandleJson {
    Object parse(String json) throws Exception;
}
