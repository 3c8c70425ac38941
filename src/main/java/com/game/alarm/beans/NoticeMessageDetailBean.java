/*
 * Holds a status, an info message and the notice in data; with no setters, every value comes from
 * the mapped answer.
 */
package com.game.alarm.beans;

/**
 * Answer of one notice's detail.
 */
public class NoticeMessageDetailBean {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;
        /**
         * Time kept as raw text.
         */
        private String notes_time;
        /**
         * Because it is relative, it must be joined to a base address before loading; url is a
         * separate field.
         */
        private String img;//相对地址
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNotes_time() {
            return notes_time;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
