/*
 * All request builders funnel through request(), which joins a path onto apiBaseUrl and packs
 * alternating key/value arguments into a sorted parameter map. apiBaseUrl and payCustomUrl are
 * computed once, when the class is first touched. payCustomUrl copies the base at that moment, so
 * a later reassignment of apiBaseUrl does not change it. The private static fields are shared
 * state that other screens fill from server responses through the setters and read back later;
 * each is null until its setter is called. Builders without a token parameter read the logged-in
 * user's token at the moment they are called.
 */
package com.game.alarm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口地址与参数。每个接口方法返回 url -> 表单参数 的 Map（只有一项），调用方逐项 POST。
 * 接口根地址是设置项：资源 R.string.api_base_url，系统属性 "api_base_url" 可以覆盖它。
 */
public class UtilsUrl
{
    /** 接口根地址，以 "/" 结尾 */
    public static String apiBaseUrl = readApiBaseUrl();

    /** 人工充值说明页 */
    public static String payCustomUrl = apiBaseUrl + "pay/custom";

    /** 签到页地址（欢迎页接口的 users_sign） */
    private static String signUrl;
    /** 首页导航图标：充值、游戏、礼包、签到、客服 */
    private static List<String> navIcons;
    /** 首页热搜关键字 */
    private static List<String> hotList;
    /** 客服头像地址 */
    private static String serviceIconUrl;

    /**
     * Runs from the static field initializer, so App.getAppContext() must already return a context
     * the first time any UtilsUrl member is used, otherwise class initialization fails.
     */
    private static String readApiBaseUrl()
    {
        // A non-empty system property takes precedence; an unset or empty one falls through to the
        // string resource.
        String url = System.getProperty("api_base_url");
        if (TextUtils.isEmpty(url))
        {
            url = App.getAppContext().getString(R.string.api_base_url);
        }
        // Guarantees the trailing slash that request() and the path constants rely on; a base
        // ending in "api" becomes "api/", while one ending in "api/" is kept unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * @param path          接口路径，接在 apiBaseUrl 后
     * @param keysAndValues 参数名、参数值交替；值为 null 时发送空串
     */
    private static Map<String, TreeMap<String, String>> request(String path, String... keysAndValues)
    {
        // A TreeMap iterates its parameters in key order, so the same call always yields the same
        // ordering no matter how the arguments were listed.
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The i + 1 bound skips a trailing key that has no value, so ("page", "2", "token") yields
        // only {page=2}; with no arguments the map stays empty.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
        {
            // A null value becomes an empty string, so a logged-out call still sends the key with
            // no content; a key repeated later in the arguments overwrites the earlier value.
            params.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        Map<String, TreeMap<String, String>> map = new HashMap<String, TreeMap<String, String>>();
        // A new HashMap per call with a single put, so the returned map always has exactly one
        // entry whose key is the full URL.
        map.put(apiBaseUrl + path, params);
        return map;
    }

    /** 当前登录用户的 token，未登录时为 null */
    private static String userToken()
    {
        // The token is read when the builder runs, not when the map is later posted; through
        // request() a null token is sent as "".
        return App.getUserInfo().getToken();
    }

    // ---------------------------------------------------------------- 存取的值

    public static void setSignUrl(String usersSignUrl)
    {
        // Keeps the given reference; getSignUrl returns null until this is called.
        signUrl = usersSignUrl;
    }

    public static String getSignUrl()
    {
        return signUrl;
    }

    public static void setNavIcons(List<String> menuIcons)
    {
        // The list is stored by reference, so later changes the caller makes to it show through
        // getNavIcons.
        navIcons = menuIcons;
    }

    public static List<String> getNavIcons()
    {
        return navIcons;
    }

    public static void saveHotSearch(List<String> keywords)
    {
        // Stores the list that getHotList returns, by reference and not copied.
        hotList = keywords;
    }

    public static List<String> getHotList()
    {
        return hotList;
    }

    public static void setServiceIconUrl(String url)
    {
        serviceIconUrl = url;
    }

    public static String getServiceIconUrl()
    {
        return serviceIconUrl;
    }

    /** 分享到 QQ 时用的应用图标 */
    public static String getIconUrl()
    {
        // Derived from apiBaseUrl on every call, so it follows whatever base is configured.
        return apiBaseUrl + "images/icon.png";
    }

    public static boolean isValidUrl(String url)
    {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    public static boolean isImageUrl(String url)
    {
        if (!isValidUrl(url))
        {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device language before comparing
        // extensions.
        String path = url.toLowerCase(Locale.US);
        // The query string is dropped before the extension check, so a path ending in ".JPG?w=100"
        // becomes ".jpg" and counts as an image.
        int query = path.indexOf('?');
        if (query >= 0)
        {
            path = path.substring(0, query);
        }
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
                || path.endsWith(".gif") || path.endsWith(".webp");
    }

    // ---------------------------------------------------------------- 首页

    /** 欢迎页广告 */
    public static Map<String, TreeMap<String, String>> homeStartRequest()
    {
        // No parameters, so the posted form is an empty map.
        return request("api/home/start");
    }

    /** 首页头部：轮播、推荐、热门游戏、活动、专辑、热门礼包 */
    public static Map<String, TreeMap<String, String>> getIndexParams()
    {
        return request("api/home/index", "token", userToken());
    }

    /** 首页游戏列表 */
    public static Map<String, TreeMap<String, String>> getGameListParams(int page, int pageSize)
    {
        // Page numbers are sent as decimal strings, so page 3 with size 20 gives page=3 and
        // pagesize=20, plus the current token.
        return request("api/home/games", "page", String.valueOf(page), "pagesize", String.valueOf(pageSize),
                "token", userToken());
    }

    /** 首页礼券弹窗的内容 */
    public static Map<String, TreeMap<String, String>> giftInfoRequest()
    {
        return request("api/home/gift", "token", userToken());
    }

    /** 领取首页礼券弹窗里的礼券 */
    public static Map<String, TreeMap<String, String>> receiveGiftRequest()
    {
        return request("api/home/gift/get", "token", userToken());
    }

    /** 热门搜索 */
    public static Map<String, TreeMap<String, String>> getHotSearchParams()
    {
        return request("api/search/hot");
    }

    // ---------------------------------------------------------------- 游戏

    /** 精选：专辑与游戏 */
    public static Map<String, TreeMap<String, String>> goodGameListRequest()
    {
        return request("api/game/select");
    }

    /** 新游 */
    public static Map<String, TreeMap<String, String>> getNewGameList(int page, int pageSize)
    {
        return request("api/game/new", "page", String.valueOf(page), "pagesize", String.valueOf(pageSize),
                "token", userToken());
    }

    /** 期待（预约）游戏 */
    public static Map<String, TreeMap<String, String>> expectGameListRequest(int page, String token)
    {
        // Unlike most builders here, the token comes from the caller rather than from userToken(),
        // so the caller decides which token is sent.
        return request("api/game/expect", "page", String.valueOf(page), "token", token);
    }

    /** 游戏分类，每类带几款游戏 */
    public static Map<String, TreeMap<String, String>> gameCategoryRequest()
    {
        return request("api/game/category");
    }

    /**
     * 游戏列表：按分类，或 search 为 true 时按关键字 keyword 搜索
     */
    public static Map<String, TreeMap<String, String>> gameListRequest(int page, String categoryId, String sort,
                                                                     String keyword, boolean search)
    {
        // The search flag only renames the key for keyword: with search true it is sent as
        // keyword=value, otherwise as filter=value. A null categoryId, sort or keyword is sent as
        // "".
        return request("api/game/list", "page", String.valueOf(page), "category_id", categoryId, "sort", sort,
                search ? "keyword" : "filter", keyword, "token", userToken());
    }

    /** 游戏专辑 */
    public static Map<String, TreeMap<String, String>> gameAlbumRequest(String albumId)
    {
        return request("api/game/album", "id", albumId, "token", userToken());
    }

    /** 游戏详情 */
    public static Map<String, TreeMap<String, String>> getGameDetailParams(String gameId, String token)
    {
        return request("api/game/detail", "game_id", gameId, "token", token);
    }

    /** 游戏介绍：简介、截图、评论主题 */
    public static Map<String, TreeMap<String, String>> getGameIntroParams(String gameId)
    {
        return request("api/game/intro", "game_id", gameId);
    }

    /** 游戏的活动 */
    public static Map<String, TreeMap<String, String>> getGameActivityList(int page, String gameId)
    {
        return request("api/game/activity", "page", String.valueOf(page), "game_id", gameId);
    }

    /** 游戏的开服表 */
    public static Map<String, TreeMap<String, String>> getGameAreaRequest(int page, String gameId)
    {
        return request("api/game/server", "page", String.valueOf(page), "game_id", gameId);
    }

    /** 预约（关注）游戏 */
    public static Map<String, TreeMap<String, String>> followGameRequest(String token, String gameId)
    {
        return request("api/game/follow", "token", token, "game_id", gameId);
    }

    /** 取消预约 */
    public static Map<String, TreeMap<String, String>> getCancelFollowParams(String token, String gameId)
    {
        return request("api/game/unfollow", "token", token, "game_id", gameId);
    }

    /**
     * 上报对游戏的操作并立即发送：type 1 安装，2 评论，3 分享
     */
    public static void sendReceiverRequest(String type, String gameId)
    {
        // Unlike the other builders this one posts right away, iterating the single-entry map; the
        // response goes to a new SimpleRequestCallback and nothing is returned to the caller.
        Map<String, TreeMap<String, String>> map = request("api/game/report", "token", userToken(),
                "type", type, "game_id", gameId);
        for (String url : map.keySet())
        {
            HttpManager.post(url, map.get(url), new SimpleRequestCallback<String>());
        }
    }

    /** 带积分的下载安装后上报，领取安装积分 */
    public static Map<String, TreeMap<String, String>> getInstallReportRequests(String gameId)
    {
        // Reads the current token, so it must run while the user who installed the game is still
        // logged in.
        return request("api/task/install", "token", userToken(), "game_id", gameId);
    }

    // ---------------------------------------------------------------- 礼包

    /** 热门礼包 */
    public static Map<String, TreeMap<String, String>> hotGiftRequest()
    {
        return request("api/gift/hot");
    }

    /** 有礼包的游戏列表，可按关键字搜索 */
    public static Map<String, TreeMap<String, String>> giftGameListRequest(int page, String gameId, String keyword)
    {
        // No token is sent; a null gameId or keyword becomes an empty string.
        return request("api/gift/games", "page", String.valueOf(page), "game_id", gameId, "keyword", keyword);
    }

    /** 一款游戏的礼包 */
    public static Map<String, TreeMap<String, String>> giftGameRequest(int page, String gameId, String token)
    {
        // The path sits under api/game, not api/gift, even though the builder is grouped with the
        // gift requests.
        return request("api/game/gift", "page", String.valueOf(page), "game_id", gameId, "token", token);
    }

    /** 礼包详情 */
    public static Map<String, TreeMap<String, String>> getGiftDetailParams(String giftId, String token)
    {
        return request("api/gift/detail", "gift_id", giftId, "token", token);
    }

    /** 领取礼包码 */
    public static Map<String, TreeMap<String, String>> giftCodeRequest(String token, String giftId)
    {
        return request("api/gift/get", "token", token, "gift_id", giftId);
    }

    // ---------------------------------------------------------------- 首充券、活动

    /** 首充券游戏列表 */
    public static Map<String, TreeMap<String, String>> firstPayListRequest(Context context, int page)
    {
        // The request is built only from page and the current user's token.
        return request("api/firstpay/list", "page", String.valueOf(page), "token", userToken());
    }

    /** 领取首充券 */
    public static Map<String, TreeMap<String, String>> firstPayBuyingRequest(String firstpayId)
    {
        return request("api/firstpay/get", "token", userToken(), "firstpay_id", firstpayId);
    }

    /** 活动列表 */
    public static Map<String, TreeMap<String, String>> activityListRequest(int page)
    {
        return request("api/activity/list", "page", String.valueOf(page));
    }

    /** 充值页、平台币页推荐的活动 */
    public static Map<String, TreeMap<String, String>> getPayActivityRequest()
    {
        return request("api/pay/activity");
    }

    // ---------------------------------------------------------------- 帐号

    /** 发送短信验证码；type：reg、getpass、password、rename、mobile_bind、mobile_unbind */
    public static Map<String, TreeMap<String, String>> sendCodeRequest(String phone, String type)
    {
        // No user token is sent, so codes can be requested before login; the caller passes type as
        // one of the listed strings.
        return request("api/sms/send", "mobile", phone, "type", type);
    }

    public static Map<String, TreeMap<String, String>> loginRequest(String phone, String password)
    {
        return request("api/users/login", "mobile", phone, "password", password);
    }

    /**
     * @param verifyToken 发送验证码时返回的 token
     */
    public static Map<String, TreeMap<String, String>> registerRequest(String phone, String verifyToken, String code,
                                                                     String password)
    {
        // verifyToken links this call to the earlier sendCodeRequest for the same phone, and code
        // is the SMS code the user entered.
        return request("api/users/register", "mobile", phone, "verify_token", verifyToken, "code", code,
                "password", password);
    }

    public static Map<String, TreeMap<String, String>> resetPasswordRequest(String phone, String verifyToken,
                                                                          String code, String password)
    {
        return request("api/users/password/reset", "mobile", phone, "verify_token", verifyToken, "code", code,
                "password", password);
    }

    public static Map<String, TreeMap<String, String>> changePasswordRequest(String phone, String verifyToken,
                                                                           String userToken, String code,
                                                                           String password)
    {
        // Sends both the logged-in user's token and the SMS verification fields, so the user must
        // be logged in and must have requested a code.
        return request("api/users/password/change", "mobile", phone, "verify_token", verifyToken,
                "token", userToken, "code", code, "password", password);
    }

    public static Map<String, TreeMap<String, String>> logoutRequest()
    {
        return request("api/users/logout", "token", userToken());
    }

    public static Map<String, TreeMap<String, String>> getUserInfoParams(String token)
    {
        return request("api/users/info", "token", token);
    }

    /** 上传头像（multipart，文件字段 File_Resources） */
    public static Map<String, TreeMap<String, String>> avatarRequest()
    {
        // The map carries only the token; the image itself is not part of it and has to be
        // attached by whoever sends the request.
        return request("api/users/avatar", "token", userToken());
    }

    public static Map<String, TreeMap<String, String>> changeUsername(String userToken, String phone,
                                                                    String verifyToken, String code,
                                                                    String username)
    {
        // Besides the new username it sends the same SMS verification trio (mobile, verify_token,
        // code) as the password builders.
        return request("api/users/username", "token", userToken, "mobile", phone, "verify_token", verifyToken,
                "code", code, "username", username);
    }

    public static Map<String, TreeMap<String, String>> bindMobile(String userToken, String phone, String verifyToken,
                                                                String code)
    {
        return request("api/users/mobile/bind", "token", userToken, "mobile", phone, "verify_token", verifyToken,
                "code", code);
    }

    public static Map<String, TreeMap<String, String>> unbindMobile(String userToken, String phone,
                                                                  String verifyToken, String code)
    {
        return request("api/users/mobile/unbind", "token", userToken, "mobile", phone, "verify_token",
                verifyToken, "code", code);
    }

    // ---------------------------------------------------------------- 我的

    /** 我预约的游戏；page 大于 1 时 pagetotal 为已加载的条数 */
    public static Map<String, TreeMap<String, String>> getExpectListParams(int page, String token, int pagetotal)
    {
        // pagetotal is always sent, also on page 1, as a decimal string.
        return request("api/users/follow", "page", String.valueOf(page), "token", token, "pagetotal",
                String.valueOf(pagetotal));
    }

    /** 我的礼包 */
    public static Map<String, TreeMap<String, String>> gameGiftRequest(int page, String token)
    {
        return request("api/users/gift", "page", String.valueOf(page), "token", token);
    }

    /** 我的礼券；type 0 未使用，1 已使用或过期 */
    public static Map<String, TreeMap<String, String>> couponRequest(int page, int type)
    {
        // The type is sent as "0" or "1" together with the current token.
        return request("api/users/coupon", "page", String.valueOf(page), "type", String.valueOf(type),
                "token", userToken());
    }

    /** 充值记录 */
    public static Map<String, TreeMap<String, String>> balanceRequest(String token, int page)
    {
        return request("api/users/balance", "token", token, "page", String.valueOf(page));
    }

    /** 删除一条充值记录 */
    public static Map<String, TreeMap<String, String>> hideBalanceRequest(String token, String recordId)
    {
        // The record id is sent under the key "id".
        return request("api/users/balance/hide", "token", token, "id", recordId);
    }

    /** 积分明细 */
    public static Map<String, TreeMap<String, String>> getScoreDetailParams(String token, int page)
    {
        return request("api/users/point", "token", token, "page", String.valueOf(page));
    }

    /** 任务列表 */
    public static Map<String, TreeMap<String, String>> taskRequest()
    {
        return request("api/task/list", "token", userToken());
    }

    /** 消息列表 */
    public static Map<String, TreeMap<String, String>> notesRequest(int page)
    {
        return request("api/notes/list", "page", String.valueOf(page), "token", userToken());
    }

    public static Map<String, TreeMap<String, String>> getNoticeMessageDetail(String id)
    {
        return request("api/notes/detail", "id", id, "token", userToken());
    }

    /** 把一条消息标为已读 */
    public static Map<String, TreeMap<String, String>> markNoteReadRequest(String id)
    {
        // Uses the current token, so the message is marked read for whoever is logged in at call
        // time.
        return request("api/notes/read", "id", id, "token", userToken());
    }

    // ---------------------------------------------------------------- 邀请

    /** 邀请链接与二维码 */
    public static Map<String, TreeMap<String, String>> inviteRegRequest()
    {
        return request("api/invite/info", "token", userToken());
    }

    /** 邀请分享上报；type 0 浏览器，1 微信好友，2 朋友圈，3 QQ，4 QQ空间 */
    public static Map<String, TreeMap<String, String>> inviteShareRequest(String type)
    {
        // The share channel is sent as the type string given by the caller.
        return request("api/invite/share", "token", userToken(), "type", type);
    }

    /** 邀请记录 */
    public static Map<String, TreeMap<String, String>> inviteListRequest(int page)
    {
        return request("api/invite/list", "page", String.valueOf(page), "token", userToken());
    }

    // ---------------------------------------------------------------- 客服、关于

    /** 常见问题分类与客服头像 */
    public static Map<String, TreeMap<String, String>> getQuestionCategoryUrl()
    {
        return request("api/service/category");
    }

    /** 提交问题；id 非空时修改该问题 */
    public static Map<String, TreeMap<String, String>> submitServiceRequest(String id, String token, String game,
                                                                          String area, String role, String content,
                                                                          String level, String qq)
    {
        // Parameter names differ from the form keys: area is sent as game_server, role as
        // game_role and level as game_grade. A null id is sent as "", so no existing question is
        // named.
        return request("api/service/submit", "id", id, "token", token, "game", game, "game_server", area,
                "game_role", role, "content", content, "game_grade", level, "qq", qq);
    }

    /** 我提交的问题 */
    public static Map<String, TreeMap<String, String>> myQuestionRequest(int page, String token)
    {
        return request("api/service/list", "page", String.valueOf(page), "token", token);
    }

    /** 一个问题及其回复 */
    public static Map<String, TreeMap<String, String>> questionContentRequest(String id, String token)
    {
        return request("api/service/detail", "id", id, "token", token);
    }

    /** 意见反馈（multipart，图片字段 File_Resources[]） */
    public static Map<String, TreeMap<String, String>> getFeedbackParams(String content, String contact)
    {
        // Only text fields go in the map; any images have to be attached by the sender.
        return request("api/feedback", "token", userToken(), "content", content, "contact", contact);
    }

    public static Map<String, TreeMap<String, String>> aboutUs()
    {
        return request("api/about");
    }

    /**
     * 检查更新，返回 {status, data:{version_code, version_name, force, change_log, url}}（UpdateManager 用）
     */
    public static Map<String, TreeMap<String, String>> checkUpdateRequest()
    {
        // No parameters and no token; the base URL alone decides which server is asked.
        return request("api/app/update");
    }
}
