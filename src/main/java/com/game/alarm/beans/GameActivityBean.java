/*
 * Paged list of one game's activities, read-only: a status and a data wrapper with page,
 * total_pages and entries of title, image, url, game name, hits, publish time and the newness
 * flag.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of a game's activities.
 */
public class GameActivityBean {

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
        private List<GameActivity> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<GameActivity> getData() {
            return data;
        }

        public static class GameActivity {

            private String title;
            private String img;
            private String url;
            private String game_name;
            /**
             * hits is text, so a view count must be parsed before it is compared or formatted.
             */
            private String hits;//浏览次数
            private String publish_time;
            /**
             * A String flag, compared with the text "1".
             */
            private String ico_new;//"1" 最新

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

            public String getHits() {
                return hits;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public String getIco_new() {
                return ico_new;
            }
        }
    }
}
