/*
 * Read-only introduction of one game: name, HTML content, review text, images and the changyan_sid
 * value, nested under data.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of a game's introduction.
 */
public class GameIntroBean {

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
        /**
         * Markup, not plain text, so it has to be rendered as HTML and not shown as it is.
         */
        private String content;//HTML
        private String review;
        private List<String> images;
        private String changyan_sid;//畅言评论的 sid

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getReview() {
            return review;
        }

        public List<String> getImages() {
            return images;
        }

        public String getChangyan_sid() {
            return changyan_sid;
        }
    }
}
