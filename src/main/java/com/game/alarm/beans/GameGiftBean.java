/*
 * Page of a game's gifts together with the game they belong to. The data wrapper also nests
 * GameBean, a small id, name and cover holder that CategoryBean reuses for its game lists.
 */
package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a game's gifts, with the game itself.
 */
public class GameGiftBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int page;
        private int total_pages;
        /**
         * The game comes once per page, beside the gift entries and not inside each of them.
         */
        private AppBeasBean game;
        private List<GameGift> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public AppBeasBean getGame() {
            return game;
        }

        public List<GameGift> getData() {
            return data;
        }

        public static class GameGift {

            private String id;
            private String name;
            private String gift;//礼包内容
            private String content;//使用说明
            private String total;//总数
            /**
             * total and num are text, so lowering the remaining count needs parsing, for example
             * "10" becoming "9".
             */
            private String num;//剩余数
            /**
             * An int, unlike the String flags elsewhere, so it is compared with 1 and not "1".
             */
            private int get;//1 已领取
            private String code;//礼包码

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getGift() {
                return gift;
            }

            public String getContent() {
                return content;
            }

            public String getTotal() {
                return total;
            }

            public String getNum() {
                return num;
            }

            /**
             * Only num, get and code have setters. A shown gift can therefore be updated in place,
             * for example get set to 1, code stored and num lowered, while its other fields stay
             * as received.
             */
            public void setNum(String num) {
                this.num = num;
            }

            public int getGet() {
                return get;
            }

            public void setGet(int get) {
                this.get = get;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Has setters on every field, unlike GameGift, so lists of it can be built through
         * CategoryBean's setters.
         */
        public static class GameBean {

            private String id;
            private String name;
            private String cover;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
