/*
 * Paged list of the user's coupons, read-only: a status and a data wrapper with page, total_pages
 * and the coupon entries.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One page of the user's coupons.
 */
public class CouponBean {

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
        private List<Datainfo> data;

        public int getPage() {
            return page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public List<Datainfo> getData() {
            return data;
        }

        public static class Datainfo {

            /**
             * Amount, times and ids are all kept as text, so callers must parse them before any
             * arithmetic or comparison beyond equality.
             */
            private String amount;//面额
            private String coupon_name;
            private String game_name;
            private String lock_time;//"0" 有使用期限
            private String start_time;
            private String end_time;
            private String lock_apk_id;//"0" 全部游戏可用

            public String getAmount() {
                return amount;
            }

            public String getCoupon_name() {
                return coupon_name;
            }

            public String getGame_name() {
                return game_name;
            }

            public String getLock_time() {
                return lock_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getLock_apk_id() {
                return lock_apk_id;
            }
        }
    }
}
