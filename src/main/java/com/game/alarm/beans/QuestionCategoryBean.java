/*
 * Holds a status and, in data, two lists: service entries with one image each, and categories,
 * each with a name, an icon and its own list of ListsBean items. Nothing here has setters, so all
 * values come from the mapped answer.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the service question categories.
 */
public class QuestionCategoryBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ServiceBean> service;
        private List<CategoryBean> category;

        public List<ServiceBean> getService() {
            return service;
        }

        public List<CategoryBean> getCategory() {
            return category;
        }

        public static class ServiceBean {

            private String img;//客服图标

            public String getImg() {
                return img;
            }
        }

        public static class CategoryBean {

            private String name;
            private String ico;
            /**
             * May be null or empty; check it before building the item rows.
             */
            private List<ListsBean> lists;

            public String getName() {
                return name;
            }

            public String getIco() {
                return ico;
            }

            public List<ListsBean> getLists() {
                return lists;
            }

            public static class ListsBean {

                /**
                 * Holds markup, so render it as HTML rather than plain text, or the tags appear on
                 * screen.
                 */
                private String title;//HTML
                private String url;

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
