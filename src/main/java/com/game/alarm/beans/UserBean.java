/*
 * Wraps the login, register and user-info answers: a status, an info message and a UserInfo
 * payload. UserInfo holds the account values as strings, counts included, so any arithmetic on
 * them needs parsing first. Two fields start with defaults, notes at "0" and expectIds at an empty
 * set, so a freshly built UserInfo returns neither as null until a setter replaces them.
 */
package com.game.alarm.beans;

import java.util.HashSet;

/**
 * Answer of login/register and of the user info request; UserInfo is the cached user.
 */
public class UserBean {

    private int status;
    private String info;
    private UserInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {

        private String uid;
        private String uidcode;//邀请码
        private String token;
        private String username;
        /**
         * A string flag, so checks must use string equality rather than a numeric comparison.
         */
        private String username_edit;//"0" 不可再改名
        private String mobile;
        private String avatar;
        /**
         * Balance, gift, coupon and point arrive as strings and are stored unparsed; an empty or
         * non-numeric value is kept as it is.
         */
        private String balance;//余额
        private String gift;//礼包数
        private String coupon;//礼券数
        private String point;//积分
        /**
         * Starts at "0" so an unread count is present even before any value is set.
         */
        private String notes = "0";//未读消息数
        /**
         * Returned by reference from getExpectIds, so adding or removing ids through the getter
         * changes this object directly. A HashSet keeps each game id at most once.
         */
        private HashSet<String> expectIds = new HashSet<String>();//关注（预约）的游戏id

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUidcode() {
            return uidcode;
        }

        public void setUidcode(String uidcode) {
            this.uidcode = uidcode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername_edit() {
            return username_edit;
        }

        public void setUsername_edit(String username_edit) {
            this.username_edit = username_edit;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public HashSet<String> getExpectIds() {
            return expectIds;
        }

        /**
         * Replaces the whole set; passing null makes getExpectIds return null afterwards.
         */
        public void setExpectIds(HashSet<String> expectIds) {
            this.expectIds = expectIds;
        }
    }
}
