/*
 * Read-only album: its name, image, description and publish time, with its games as GameNewList
 * entries, all under data. Unlike the list answers it has no paging fields.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of a game album (special).
 */
public class GameSpecialBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String img;
        private String description;
        private String publish_time;
        /**
         * Named game but holds the album's whole list of games.
         */
        private List<GameNewList> game;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getDescription() {
            return description;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public List<GameNewList> getGame() {
            return game;
        }
    }
}
