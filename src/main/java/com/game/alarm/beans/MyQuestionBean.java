/*
 * Wraps one page of questions: the status, then the paging numbers and a list of Question entries
 * in data, each holding an id, content, status and creation time as strings.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's submitted service questions.
 */
public class MyQuestionBean {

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
        /**
         * Compare page with this value to decide whether to request another page; both are ints
         * that default to 0 when absent.
         */
        private int total_pages;
        private List<Question> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<Question> getData() {
            return data;
        }

        public static class Question {

            private String id;
            private String content;
            /**
             * This status is a String flag, separate from the int status of the outer answer; test
             * it with "1".equals(status), which tolerates null.
             */
            private String status;//"1" 已处理
            private String create_time;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getStatus() {
                return status;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
