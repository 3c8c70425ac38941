/*
 * Categories, each with its leading games. Every field has a setter, so the object can be rebuilt
 * from its cached JSON as well as from the answer.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the game categories, each with its first games; cached as JSON.
 */
public class CategoryBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * Games reuse the id, name and cover holder nested in GameGiftBean instead of a type of
         * their own.
         */
        private List<GameGiftBean.DataBean.GameBean> games;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<GameGiftBean.DataBean.GameBean> getGames() {
            return games;
        }

        public void setGames(List<GameGiftBean.DataBean.GameBean> games) {
            this.games = games;
        }
    }
}
