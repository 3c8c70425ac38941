package com.game.alarm.beans;

import java.util.List;

/**
 * One page of gift lists (all gifts or a search).
 */
public class GiftBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int page;
        /**
         * Compare page with total_pages to tell whether another page exists.
         */
        private int total_pages;
        private List<GiftList> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<GiftList> getData() {
            return data;
        }
    }
}
