/*
 * Keeps a status code and an info message, both settable, so callers can build one by hand as well
 * as receive it.
 */
package com.game.alarm.beans;

/**
 * Plain answer carrying only status and info.
 */
public class ResponseBean {

    private int status;
    private String info;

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
}
