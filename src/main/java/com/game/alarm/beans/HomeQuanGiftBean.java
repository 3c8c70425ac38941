/*
 * Holds a status and a nested data object with two display strings; data is null when absent, so
 * check it before reading copywriter or explain.
 */
package com.game.alarm.beans;

/**
 * Answer of the home coupon/gift pop-up request.
 */
public class HomeQuanGiftBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String copywriter;
        private String explain;

        public String getCopywriter() {
            return copywriter;
        }

        public String getExplain() {
            return explain;
        }
    }
}
