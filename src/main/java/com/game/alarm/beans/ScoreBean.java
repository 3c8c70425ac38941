/*
 * Wraps one page of point records: the status, then page, total_pages and a list of Score rows in
 * data, each holding a message, a time and points as strings.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's point records.
 */
public class ScoreBean {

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
        private List<Score> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<Score> getData() {
            return data;
        }

        public static class Score {

            private String msg;
            private String dateline;
            /**
             * Text value; parse it with Integer.parseInt before summing, because joining "3" and
             * "4" as strings gives "34", not 7.
             */
            private String point;

            public String getMsg() {
                return msg;
            }

            public String getDateline() {
                return dateline;
            }

            public String getPoint() {
                return point;
            }
        }
    }
}
