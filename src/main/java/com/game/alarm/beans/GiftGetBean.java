/*
 * Holds a claim answer: the status, a message in info and the claimed gift in data. Because info,
 * data, and data's code and content have setters, a caller can assemble one by hand with no
 * request. On such an object, id, name and get stay null.
 */
package com.game.alarm.beans;

/**
 * Answer of a gift claim; also built locally to show a gift already claimed.
 */
public class GiftGetBean {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String code;//礼包码
        private String content;//使用说明
        /**
         * Has no setter, so a hand-built DataBean always leaves this null; check for null before
         * comparing.
         */
        private String get;//"1" 之前已领取过

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGet() {
            return get;
        }
    }
}
