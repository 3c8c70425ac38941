/*
 * Holds a status and two activity entries under data: a pay one and a balance one. Their classes
 * have the same three fields (cover, description and url) but stay distinct types, so code written
 * for one cannot take the other without conversion.
 */
package com.game.alarm.beans;

/**
 * Answer of the top-up activity request.
 */
public class PayActivityRecommendBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PayActivityBean pay_activity;
        /**
         * Either field may be null when the answer omits that activity; check each one separately.
         */
        private BalanceActivityBean balance_activity;

        public PayActivityBean getPay_activity() {
            return pay_activity;
        }

        public BalanceActivityBean getBalance_activity() {
            return balance_activity;
        }

        /**
         * Read-only; values come from the mapped answer and stay null if absent.
         */
        public static class PayActivityBean {

            private String cover;
            private String description;
            private String url;

            public String getCover() {
                return cover;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class BalanceActivityBean {

            private String cover;
            private String description;
            private String url;

            public String getCover() {
                return cover;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
