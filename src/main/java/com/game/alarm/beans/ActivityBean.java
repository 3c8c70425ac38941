/*
 * Paged list of activities: a status next to a data wrapper that holds page, total_pages and the
 * entries. Every entry field, flags included, is a String and is read only through getters.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the activity list.
 */
public class ActivityBean {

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
        private int total_pages;
        /**
         * Holds the entries of this page only; page and total_pages give its position within the
         * whole list.
         */
        private List<Activity> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<Activity> getData() {
            return data;
        }

        public static class Activity {

            private String id;
            private String title;
            private String img;
            private String url;
            private String game_name;
            /**
             * These flags are Strings, so they are compared with the text "1" and not with the
             * number 1.
             */
            private String ico_end;//"1" 已结束
            private String ico_new;//"1" 最新
            private String ico_hot;//"1" 最热

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public String getGame_name() {
                return game_name;
            }

            public String getIco_end() {
                return ico_end;
            }

            public String getIco_new() {
                return ico_new;
            }

            public String getIco_hot() {
                return ico_hot;
            }
        }
    }
}
