/*
 * Holds a detail response as objects: an int status, a String info and one DataBean with a game's
 * detail fields. DataBean extends AppBeasBean, so it also carries the name, cover, size, version,
 * download URL and download record that the download fragments read and write, and
 * BaseFragment.toDataBean builds one from a plain AppBeasBean. Every scalar DataBean field is a
 * String and no getter here parses it, unlike GameNewList, which converts counts and times on
 * read.
 */
package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;

import java.io.Serializable;
import java.util.List;

public class GameDetailBean {

    /**
     * Stored as given; nothing in this class checks or interprets the status value.
     */
    private int status;
    private String info;
    /**
     * Null until set; getData returns the stored DataBean itself, so changes made through it
     * affect this response.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing GameDetailBean, as toDataBean does;
     * being Serializable lets it be put into a Bundle or Intent extra.
     */
    public static class DataBean extends AppBeasBean implements Serializable {
        private String description;//游戏描述
        private String category_id;//分类ID
        private String run_status;
        /**
         * Kept as text; callers that need a number convert it themselves.
         */
        private String down_count;//下载数量
        private String content;//详情信息。
        /**
         * toDataBean fills this with the string "0".
         */
        private String publish_time;//发布时间
        private String category_name;//分类信息
        private String game_gift;//礼包
        private String game_activity;//活动
        private String game_server;//开服
        /**
         * Kept as raw text; BaseFragmentDownload.isExpect reads the field of the same name on
         * GameNewList, not this one.
         */
        private String is_expect;
        private String follow;//关注
        /**
         * Null until set; getImages returns the stored list itself, so changes made through it
         * affect this bean.
         */
        private List<String> images;//图片信息

        /**
         * Shared by two accessor pairs, getReview/setReview and getGame_review/setGame_review, so
         * a value set through either setter is seen by both getters.
         */
        private String review;
        private String firstpay_id;//首充id
        private String firstpay_name;//首充名称
        private String firstpay_num;//首充可领取数量
        private String firstpay_price;//首充金额
        private String firstpay_status;//首充状态
        private String share_url;//分享链接
        /**
         * toDataBean sets it to "0".
         */
        private String grade;


        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        @Override
        public String toString() {
            // Prints the inherited version and most local fields, each in single quotes; images
            // uses the list's own toString, so a null list prints as null.
            return "DataBean{" +
                    "version='" + getVersion() + '\'' +
                    ", description='" + description + '\'' +
                    ", grade='" + grade + '\'' +
                    ", run_status='" + run_status + '\'' +
                    ", category_id='" + category_id + '\'' +
                    ", down_count='" + down_count + '\'' +
                    ", content='" + content + '\'' +
                    ", publish_time='" + publish_time + '\'' +
                    ", category_name='" + category_name + '\'' +
                    ", run_name='" + run_name + '\'' +
                    ", game_gift='" + game_gift + '\'' +
                    ", game_activity='" + game_activity + '\'' +
                    ", game_server='" + game_server + '\'' +
                    ", is_expect='" + is_expect + '\'' +
                    ", follow='" + follow + '\'' +
                    ", images=" + images +
                    ", review='" + review + '\'' +
                    ", firstpay_id='" + firstpay_id + '\'' +
                    ", firstpay_name='" + firstpay_name + '\'' +
                    ", firstpay_num='" + firstpay_num + '\'' +
                    ", firstpay_status='" + firstpay_status + '\'' +
                    '}';
        }

        public String getIs_expect() {
            return is_expect;
        }

        public void setIs_expect(String is_expect) {
            this.is_expect = is_expect;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getFirstpay_id() {
            return firstpay_id;
        }

        public void setFirstpay_id(String firstpay_id) {
            this.firstpay_id = firstpay_id;
        }

        public String getFirstpay_name() {
            return firstpay_name;
        }

        public void setFirstpay_name(String firstpay_name) {
            this.firstpay_name = firstpay_name;
        }

        public String getFirstpay_num() {
            return firstpay_num;
        }

        public void setFirstpay_num(String firstpay_num) {
            this.firstpay_num = firstpay_num;
        }

        public String getFirstpay_price() {
            return firstpay_price;
        }

        public void setFirstpay_price(String firstpay_price) {
            this.firstpay_price = firstpay_price;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getFirstpay_status() {
            return firstpay_status;
        }

        public void setFirstpay_status(String firstpay_status) {
            this.firstpay_status = firstpay_status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }


        public String getRun_status() {
            return run_status;
        }

        public void setRun_status(String run_status) {
            this.run_status = run_status;
        }

        public String getDown_count() {
            return down_count;
        }

        public void setDown_count(String down_count) {
            this.down_count = down_count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        /**
         * Declared here among the accessors but handled like the other fields, including in
         * toString.
         */
        private String run_name;

        public String getRun_name() {
            return run_name;
        }

        public void setRun_name(String run_name) {
            this.run_name = run_name;
        }

        public String getGame_gift() {
            return game_gift;
        }

        public void setGame_gift(String game_gift) {
            this.game_gift = game_gift;
        }

        public String getGame_activity() {
            return game_activity;
        }

        public void setGame_activity(String game_activity) {
            this.game_activity = game_activity;
        }

        public String getGame_server() {
            return game_server;
        }

        public void setGame_server(String game_server) {
            this.game_server = game_server;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getGame_review() {
            return review;
        }

        public void setGame_review(String review) {
            this.review = review;
        }

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
