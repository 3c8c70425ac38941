/*
 * Holds a status and three strings inside data. There are no setters, so the values arrive only
 * through reflective mapping and stay null if absent.
 */
package com.game.alarm.beans;

/**
 * Answer of the invite request: link and QR code.
 */
public class InviteFriendsBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;
        private String qrcode;
        private String uidcode;

        public String getUrl() {
            return url;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getUidcode() {
            return uidcode;
        }
    }
}
