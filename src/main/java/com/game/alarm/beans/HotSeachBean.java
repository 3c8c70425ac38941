/*
 * Holds a status and, inside data, a keyword string plus a list of HotGameBean entries, each with
 * an id, a name and a cover. Both parts sit in one DataBean, so a null data hides both.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the hot search request: the input hint and the hot games.
 */
public class HotSeachBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String input_keyword;
        /**
         * May be null or empty; iterate only after checking, to avoid a NullPointerException.
         */
        private List<HotGameBean> hot_game;

        public String getInput_keyword() {
            return input_keyword;
        }

        public List<HotGameBean> getHot_game() {
            return hot_game;
        }

        public static class HotGameBean {

            private String id;
            private String name;
            private String cover;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
