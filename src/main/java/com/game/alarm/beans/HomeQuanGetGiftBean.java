/*
 * Keeps only the status code and the info message returned by the claim.
 */
package com.game.alarm.beans;

/**
 * Answer of the home coupon/gift claim.
 */
public class HomeQuanGetGiftBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
