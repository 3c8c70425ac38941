/*
 * Holds the splash answer: a status and a WelcomeData block. The block carries the ad image, what
 * tapping the ad opens (a web page or a game, chosen by type), the sign-in page address and the
 * home navigation icon list. All values are read-only strings or a list of strings.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * Answer of the splash request: status plus the ad and the links the app keeps.
 */
public class WelcomeBean {

    private int status;
    private WelcomeData data;

    public int getStatus() {
        return status;
    }

    public WelcomeData getData() {
        return data;
    }

    public static class WelcomeData {

        private String img;//广告图片
        private String type;//"1" 网页, "2" 游戏详情
        private String url;//type 为 "1" 时打开的网页
        private String data;//type 为 "2" 时的游戏id
        private String users_sign;//签到页地址
        private List<String> menu_ico;//首页导航图标

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }

        public String getUsers_sign() {
            return users_sign;
        }

        public List<String> getMenu_ico() {
            return menu_ico;
        }
    }
}
