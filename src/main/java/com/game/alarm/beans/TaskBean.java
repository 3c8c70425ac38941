/*
 * Holds the parsed task-list answer: a status code and a list of Task entries. Each entry is
 * read-only and keeps every value as a string, including its type and completion marker.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the task list.
 */
public class TaskBean {

    private int status;
    private List<Task> data;

    public int getStatus() {
        return status;
    }

    public List<Task> getData() {
        return data;
    }

    public static class Task {

        /**
         * Kept as text, so callers must compare it with string values such as "1" rather than with
         * numbers. The same holds for is_complete.
         */
        private String type;//"1".."6"
        private String ico;
        private String name;
        private String point;
        private String info;
        private String is_complete;//"1" 已完成

        public String getType() {
            return type;
        }

        public String getIco() {
            return ico;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }

        public String getInfo() {
            return info;
        }

        public String getIs_complete() {
            return is_complete;
        }
    }
}
