/*
 * Holds a status code and a nested data object with one string value; callers must null-check data
 * before reading that string.
 */
package com.game.alarm.beans;

/**
 * Answer of a first-pay coupon claim.
 */
public class GetFirstPayBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String original_price;//券面额

        public String getOriginal_price() {
            return original_price;
        }
    }
}
