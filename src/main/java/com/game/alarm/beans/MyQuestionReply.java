/*
 * Holds one question with its answer: the status, then a DataBean with the question's fields, the
 * game details entered with it, and a nested ReplyBean. The reply is a separate object, so it can
 * be null while the question itself is present. Every field is a string and is read only through
 * getters.
 */
package com.game.alarm.beans;

/**
 * Answer of one submitted service question with its reply.
 */
public class MyQuestionReply {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        /**
         * String flag, unrelated to the outer int status; compare it with "1".equals(...).
         */
        private String status;//"1" 已处理
        private String content;
        private String game;
        private String game_server;
        private String game_role;
        private String game_grade;
        private String qq;
        private String create_time;
        /**
         * Test with "0".equals(update_time) rather than parsing; any other text is taken as a real
         * time.
         */
        private String update_time;//"0" 未修改
        private ReplyBean reply;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public String getGame() {
            return game;
        }

        public String getGame_server() {
            return game_server;
        }

        public String getGame_role() {
            return game_role;
        }

        public String getGame_grade() {
            return game_grade;
        }

        public String getQq() {
            return qq;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public ReplyBean getReply() {
            return reply;
        }

        /**
         * Null when the answer carries no reply, so check it before reading content or admin_name.
         */
        public static class ReplyBean {

            private String content;
            private String admin_name;
            private String create_time;

            public String getContent() {
                return content;
            }

            public String getAdmin_name() {
                return admin_name;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
