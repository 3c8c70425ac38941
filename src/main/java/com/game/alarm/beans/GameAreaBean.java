/*
 * Read-only page of a game's servers: a status, a data wrapper with page and total_pages, and
 * entries of server name, status text and publish time.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of a game's new servers.
 */
public class GameAreaBean {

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
        private List<GameArea> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<GameArea> getData() {
            return data;
        }

        public static class GameArea {

            private String server_name;
            /**
             * A String shown as text, unlike the int status of the outer answer.
             */
            private String status;//开服状态文字
            private String publish_time;

            public String getServer_name() {
                return server_name;
            }

            public String getStatus() {
                return status;
            }

            public String getPublish_time() {
                return publish_time;
            }
        }
    }
}
