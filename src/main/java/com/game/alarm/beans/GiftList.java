/*
 * Holds one game's id, cover, name and gift count as strings; the count needs parsing before any
 * numeric use.
 */
package com.game.alarm.beans;

/**
 * One game's gift entry in a GiftBean page.
 */
public class GiftList {

    private String game_id;
    private String cover;
    private String name;
    private String gift_num;//礼包个数

    public String getGame_id() {
        return game_id;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getGift_num() {
        return gift_num;
    }
}
