/*
 * Holds a type string and a data string with getters and setters; both are unchecked and stay null
 * when not set.
 */
package com.game.alarm.beans;

/**
 * Getui push payload: what to open (PushActivity's push_type and push_data).
 */
public class PushBean {

    private String push_type;
    private String push_data;

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getPush_data() {
        return push_data;
    }

    public void setPush_data(String push_data) {
        this.push_data = push_data;
    }
}
