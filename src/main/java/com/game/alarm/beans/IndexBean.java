/*
 * Holds the whole home-page answer: a status plus an IndexInfo with search words, slides, entry
 * boxes, a recommended game, a pop-up activity, hot games, activities, an album with its header,
 * and hot gifts. Unlike most answer beans here, every level has setters as well as getters, so a
 * setter-based mapper or code that patches a single field can fill or edit it in place.
 * TodayGameBean reuses AppBeasBean by inheritance, while the other nested types are plain string
 * holders.
 */
package com.game.alarm.beans;

import com.game.alarm.download.AppBeasBean;

import java.util.List;

/**
 * Answer of the index (home page) request; cached as JSON.
 */
public class IndexBean {

    /**
     * Defaults to 0 when never set, so a missing status cannot be told apart from a 0 sent in the
     * answer.
     */
    private int status;
    private IndexInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IndexInfo getData() {
        return data;
    }

    /**
     * Only assigns the reference, so later changes to the passed IndexInfo show through this bean.
     */
    public void setData(IndexInfo data) {
        this.data = data;
    }

    /**
     * Groups every home section; each field is independent and stays null when its section is
     * missing, so each getter result needs its own check.
     */
    public static class IndexInfo {

        /**
         * Split on the comma to get single words: "a,b,c" gives three words, while "a,b," gives
         * two, because String.split drops trailing empty strings.
         */
        private String hot_search;//热搜词，逗号分隔
        /**
         * Kept as text; parse it before showing a count or comparing it with zero.
         */
        private String activity_today_count;//今日活动数
        /**
         * Slides and the four entry boxes share SlidesBean, so both carry img, title, type, url
         * and data and are read the same way.
         */
        private List<SlidesBean> slides;//轮播图
        private List<SlidesBean> four_box;//四个入口
        /**
         * This is a single object rather than a list, so there is at most one recommended game.
         */
        private TodayGameBean today_game;//今日推荐
        private ActivityBean activity_adv;//活动弹窗
        /**
         * Hot games and the album reuse TodayGameBean, so each entry also carries the AppBeasBean
         * fields that it extends.
         */
        private List<TodayGameBean> hot_game;
        private List<HotActivityBean> hot_activity;
        /**
         * Header for the game_album list; its id and title come separately from the entries.
         */
        private GameAlbumHeaderBean game_album_header;
        private List<TodayGameBean> game_album;
        /**
         * Inside IndexInfo, HotGiftBean resolves to the nested class, which shadows
         * com.game.alarm.beans.HotGiftBean; code outside must name the one it means.
         */
        private List<HotGiftBean> hot_gift;

        public String getHot_search() {
            return hot_search;
        }

        /**
         * Setters here only assign, with no checks, so null or empty values are stored as given.
         */
        public void setHot_search(String hot_search) {
            this.hot_search = hot_search;
        }

        public String getActivity_today_count() {
            return activity_today_count;
        }

        public void setActivity_today_count(String activity_today_count) {
            this.activity_today_count = activity_today_count;
        }

        public List<SlidesBean> getSlides() {
            return slides;
        }

        public void setSlides(List<SlidesBean> slides) {
            this.slides = slides;
        }

        public List<SlidesBean> getFour_box() {
            return four_box;
        }

        public void setFour_box(List<SlidesBean> four_box) {
            this.four_box = four_box;
        }

        public TodayGameBean getToday_game() {
            return today_game;
        }

        public void setToday_game(TodayGameBean today_game) {
            this.today_game = today_game;
        }

        public ActivityBean getActivity_adv() {
            return activity_adv;
        }

        public void setActivity_adv(ActivityBean activity_adv) {
            this.activity_adv = activity_adv;
        }

        public List<TodayGameBean> getHot_game() {
            return hot_game;
        }

        public void setHot_game(List<TodayGameBean> hot_game) {
            this.hot_game = hot_game;
        }

        public List<HotActivityBean> getHot_activity() {
            return hot_activity;
        }

        public void setHot_activity(List<HotActivityBean> hot_activity) {
            this.hot_activity = hot_activity;
        }

        public GameAlbumHeaderBean getGame_album_header() {
            return game_album_header;
        }

        public void setGame_album_header(GameAlbumHeaderBean game_album_header) {
            this.game_album_header = game_album_header;
        }

        public List<TodayGameBean> getGame_album() {
            return game_album;
        }

        public void setGame_album(List<TodayGameBean> game_album) {
            this.game_album = game_album;
        }

        public List<HotGiftBean> getHot_gift() {
            return hot_gift;
        }

        public void setHot_gift(List<HotGiftBean> hot_gift) {
            this.hot_gift = hot_gift;
        }

        /**
         * Serves both slides and four_box. type and data are unchecked strings, so any reader that
         * switches on type needs a default branch for values it does not know.
         */
        public static class SlidesBean {

            private String img;
            private String title;
            private String type;
            private String url;
            private String data;//游戏id或礼包id

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }

        /**
         * Extends AppBeasBean and adds its own string fields; status here is a String and
         * unrelated to the int status of IndexBean.
         */
        public static class TodayGameBean extends AppBeasBean {

            /**
             * All flags in this class are strings, so compare them with "1".equals(...) rather
             * than parsing, which also tolerates null.
             */
            private String status;//"1" 显示
            private String category_name;
            private String description;
            private String is_expect;//"1" 预约游戏
            /**
             * Has a setter, so callers can change it on the held entry without making a new
             * request.
             */
            private String follow;//"1" 已关注

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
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
        }

        /**
         * There is at most one pop-up entry, since the field is not a list; all five values are
         * unchecked strings.
         */
        public static class ActivityBean {

            private String id;
            private String status;//"1" 弹出
            private String title;
            private String cover;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Entry of hot_activity; it has the same shape as ActivityBean without status, plus
         * description and publish_time.
         */
        public static class HotActivityBean {

            private String id;
            private String title;
            private String description;
            private String cover;
            private String url;
            /**
             * Kept as raw text; nothing here checks its format.
             */
            private String publish_time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public void setPublish_time(String publish_time) {
                this.publish_time = publish_time;
            }
        }

        /**
         * Holds only an id and a title, paired with the separate game_album list rather than
         * containing it.
         */
        public static class GameAlbumHeaderBean {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Nested gift entry of the home page. num and get have setters, so the held entry can be
         * changed in place. Because counts are strings, lowering num from "5" to "4" means parsing
         * it, subtracting one and calling setNum(String.valueOf(4)).
         */
        public static class HotGiftBean {

            private String id;
            private String name;
            private String cover;
            private String gift;//礼包内容
            private String total;//总数
            private String num;//剩余数
            private String get;//"1" 已领取

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getGift() {
                return gift;
            }

            public void setGift(String gift) {
                this.gift = gift;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getGet() {
                return get;
            }

            public void setGet(String get) {
                this.get = get;
            }
        }
    }
}
