/*
 * Page of upcoming games: a status, then a data wrapper with page, total_pages and the ExpectList
 * entries. Setters on both levels let the whole object be rebuilt for the cache.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of upcoming (reservable) games; cached as JSON.
 */
public class ExpectListBean {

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

        private int page;
        private int total_pages;
        /**
         * Holds only this page's entries.
         */
        private List<ExpectList> data;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public void setTotal_pages(int total_pages) {
            this.total_pages = total_pages;
        }

        public List<ExpectList> getData() {
            return data;
        }

        public void setData(List<ExpectList> data) {
            this.data = data;
        }
    }
}
