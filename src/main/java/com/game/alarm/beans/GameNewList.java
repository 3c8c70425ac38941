/*
 * List-row model for a game: it extends AppBeasBean with listing fields such as description,
 * category, counts, follow state and first-pay data, all stored as Strings. Two getters convert on
 * read: getDown_count and getPublish_time parse their text into numbers and fall back to 0 instead
 * of throwing, while every other getter returns the raw text. BaseFragmentDownload.isExpect reads
 * is_expect from this type, and clearDownloadInfo works on adapters of it.
 */
package com.game.alarm.beans;

import android.text.TextUtils;

import com.game.alarm.download.AppBeasBean;

public class GameNewList extends AppBeasBean {
    private String description; //游戏描述
    private String category_id;//游戏类型
    private String down_count;//游戏下载人次
    private String publish_time;//游戏上线时间戳
    private String category_name;//分类名称

    private String game_gift;
    //游戏活动
    private String game_activity;
    //游戏开服
    private String game_server;

    /**
     * isExpect treats null and "0" as false and any other text, including "", as true.
     */
    private String is_expect; //是否预约
    private String follow; //是否关注
    private String follow_count;//关注人次

    private String num;

    private String firstpay_is_get;
    private String firstpay_id;
    private String total;//领取总数
    private String original_price;//原价
    private String run_status_name;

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

    public String getIs_expect() {
        return is_expect;
    }


    public void setIs_expect(String is_expect) {
        this.is_expect = is_expect;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getRun_status_name() {
        return run_status_name;
    }

    public void setRun_status_name(String run_status_name) {
        this.run_status_name = run_status_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFirstpay_is_get() {
        return firstpay_is_get;
    }

    public void setFirstpay_is_get(String firstpay_is_get) {
        this.firstpay_is_get = firstpay_is_get;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getFirstpay_id() {
        return firstpay_id;
    }

    public void setFirstpay_id(String firstpay_id) {
        this.firstpay_id = firstpay_id;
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

    /**
     * The setter stores text but this getter returns a parsed long. Example: "1200" gives 1200;
     * null, "", "1.2k" or "99999999999999999999" (beyond the long range) make Long.valueOf throw
     * NumberFormatException, and the result is 0 after a printed stack trace.
     */
    public long getDown_count() {
        try {
            return Long.valueOf(down_count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    /**
     * Unlike getDown_count, null and "" return 0 without an exception, and only non-numeric or
     * out-of-range text reaches the catch; the boxed Long returned is never null.
     */
    public Long getPublish_time() {
        try {
            return TextUtils.isEmpty(publish_time) ? 0l : Long.valueOf(publish_time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0l;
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

    @Override
    public String toString() {
        // Prints the stored strings, so down_count and publish_time appear as received, not as the
        // numbers their getters return.
        return "GameNewList{" +
                "description='" + description + '\'' +
                ", category_id='" + category_id + '\'' +
                ", down_count='" + down_count + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", category_name='" + category_name + '\'' +
                ", game_gift='" + game_gift + '\'' +
                ", game_activity='" + game_activity + '\'' +
                ", game_server='" + game_server + '\'' +
                ", is_expect='" + is_expect + '\'' +
                ", follow='" + follow + '\'' +
                ", follow_count='" + follow_count + '\'' +
                ", num='" + num + '\'' +
                ", firstpay_is_get='" + firstpay_is_get + '\'' +
                ", firstpay_id='" + firstpay_id + '\'' +
                ", total='" + total + '\'' +
                ", original_price='" + original_price + '\'' +
                ", run_status_name='" + run_status_name + '\'' +
                '}';
    }

}
