/*
 * Read-only holder of three contact strings, site, weixin and business_qq, nested under data.
 */
package com.game.alarm.beans;

/**
 * Answer of the about-us request.
 */
public class AboutUs {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String site;
        private String weixin;
        private String business_qq;

        public String getSite() {
            return site;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getBusiness_qq() {
            return business_qq;
        }
    }
}
