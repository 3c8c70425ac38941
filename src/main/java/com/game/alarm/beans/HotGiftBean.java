/*
 * Holds a status and a list of HotGift entries directly, with no page numbers, so the whole list
 * arrives in one answer.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the hot gift request.
 */
public class HotGiftBean {

    private int status;
    private List<HotGift> data;

    public int getStatus() {
        return status;
    }

    public List<HotGift> getData() {
        return data;
    }

    public static class HotGift {

        private String id;//游戏id
        private String name;
        private String cover;
        /**
         * This count is a string, so parse it before comparing: as text, "10" sorts before "9".
         */
        private String gift_num;//礼包个数

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getGift_num() {
            return gift_num;
        }
    }
}
