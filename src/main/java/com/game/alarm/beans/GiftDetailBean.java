/*
 * Carries one gift's full detail under data, including its game as an AppBeasBean. Only num, get
 * and code have setters, so callers can change the remaining count, the claimed flag and the code
 * on the held object without making a new request.
 */
package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;

/**
 * Answer of a gift's detail.
 */
public class GiftDetailBean {

    private int status;
    private GiftDetail data;

    public int getStatus() {
        return status;
    }

    public GiftDetail getData() {
        return data;
    }

    public static class GiftDetail {

        private String id;
        private String name;
        private String gift;//礼包内容
        private String content;//使用说明
        /**
         * Counts arrive as strings; parse them before any arithmetic, and expect a
         * NumberFormatException on empty or non-numeric text.
         */
        private String total;//总数
        private String num;//剩余数
        /**
         * Both times are kept as raw strings; nothing here checks their format.
         */
        private String publish_time;
        private String fail_time;
        /**
         * This is a string flag, so test it with "1".equals(get), which also copes with null.
         */
        private String get;//"1" 已领取
        private String code;//礼包码
        private AppBeasBean game;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGift() {
            return gift;
        }

        public String getContent() {
            return content;
        }

        public String getTotal() {
            return total;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getFail_time() {
            return fail_time;
        }

        public String getGet() {
            return get;
        }

        public void setGet(String get) {
            this.get = get;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public AppBeasBean getGame() {
            return game;
        }
    }
}
