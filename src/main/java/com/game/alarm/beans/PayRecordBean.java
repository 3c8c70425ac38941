/*
 * Wraps one page of top-up records: the status, then page, total_pages and a list of PayRecord
 * rows in data, each holding an id, a creation time and an amount as strings.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's top-up records.
 */
public class PayRecordBean {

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
        private int total_pages;
        /**
         * Null when absent; check it before iterating.
         */
        private List<PayRecord> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<PayRecord> getData() {
            return data;
        }

        public static class PayRecord {

            private String id;
            private String create_time;
            /**
             * Text amount; convert it with BigDecimal rather than double, so values like "0.10"
             * stay exact when summed.
             */
            private String amount;

            public String getId() {
                return id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
