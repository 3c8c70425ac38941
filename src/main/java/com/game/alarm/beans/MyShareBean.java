/*
 * Wraps one page of invite records: the status, then page, total_pages and a list of DataBean1
 * rows inside data. Each row holds a time, a name, a status and points as strings, with no
 * setters.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's invite records.
 */
public class MyShareBean {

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
        private List<DataBean1> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<DataBean1> getData() {
            return data;
        }

        public static class DataBean1 {

            private String create_time;
            private String username;
            private String status;
            /**
             * Points are text, so parse them before adding: rows "5" and "10" sum to 15 only after
             * Integer.parseInt, while joining the strings with + gives "510".
             */
            private String point;

            public String getCreate_time() {
                return create_time;
            }

            public String getUsername() {
                return username;
            }

            public String getStatus() {
                return status;
            }

            public String getPoint() {
                return point;
            }
        }
    }
}
