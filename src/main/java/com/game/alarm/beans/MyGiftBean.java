/*
 * Wraps one page of the user's gift codes: the status, then page, total_pages and a list of MyGift
 * entries inside data. Each MyGift holds the game name, gift name, code and expiry as strings.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's gift codes.
 */
public class MyGiftBean {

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
         * When page equals total_pages there is nothing more to load; at page 3 of 3, no further
         * request is needed.
         */
        private int total_pages;
        private List<MyGift> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<MyGift> getData() {
            return data;
        }

        public static class MyGift {

            private String game_name;
            private String name;
            private String code;
            private String fail_time;//过期时间（秒）

            public String getGame_name() {
                return game_name;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getFail_time() {
                return fail_time;
            }
        }
    }
}
