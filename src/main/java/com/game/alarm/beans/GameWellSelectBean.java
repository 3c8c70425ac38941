/*
 * Featured page answer, with setters throughout for caching. data holds a list of albums, each
 * with its own title and games, and a separate top-level list of games.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the featured page: albums and games; cached as JSON.
 */
public class GameWellSelectBean {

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

        /**
         * Albums have no paging fields; every album and its games arrive in one answer.
         */
        private List<GameAlbumBean> game_album;
        private List<GameNewList> game;

        public List<GameAlbumBean> getGame_album() {
            return game_album;
        }

        public void setGame_album(List<GameAlbumBean> game_album) {
            this.game_album = game_album;
        }

        public List<GameNewList> getGame() {
            return game;
        }

        public void setGame(List<GameNewList> game) {
            this.game = game;
        }

        public static class GameAlbumBean {

            private String id;
            private String title;
            /**
             * Each album carries its own list, kept apart from the top-level game list in
             * DataBean.
             */
            private List<GameNewList> game;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<GameNewList> getGame() {
                return game;
            }

            public void setGame(List<GameNewList> game) {
                this.game = game;
            }
        }
    }
}
