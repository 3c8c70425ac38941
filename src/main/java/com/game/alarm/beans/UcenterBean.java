/*
 * Carries the avatar upload answer: a status code and a nested DataBean whose only value is the
 * avatar string. Setters let both levels be filled or replaced.
 */
package com.game.alarm.beans;

/**
 * Answer of the avatar upload.
 */
public class UcenterBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
