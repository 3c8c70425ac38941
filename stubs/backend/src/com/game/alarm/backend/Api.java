/*
 * Part of the backend replacement (stands in for the app's own server): the answers of every
 * endpoint, computed from the data file and the in-memory state.
 */
package com.game.alarm.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Endpoint answers. JSON answers are shaped after the app's beans (com.game.alarm.beans);
 * status 1 is success, status 0 failure with the message in "info".
 */
class Api
{
    private static final int PAGE_SIZE = 10;

    private final Store store;
    private final String baseUrl;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();

    Api(Store store, String baseUrl, File dataDir)
    {
        this.store = store;
        this.baseUrl = baseUrl;
        this.dataDir = dataDir;
    }

    Backend.Answer answer(Backend.Call c)
    {
        String p = c.path;
        if (p.startsWith("pages/") || p.equals("pay/custom") || p.equals("users/sign"))
        {
            return Pages.answer(this, store, c);
        }
        switch (p)
        {
            // home
            case "api/home/start":
                return ok(homeStart());
            case "api/home/index":
                return ok(homeIndex(c));
            case "api/home/games":
                return ok(gameList(c, allGames(false), c.getInt("pagesize", PAGE_SIZE)));
            case "api/home/gift":
                return ok(homeGift(c));
            case "api/home/gift/get":
                return ok(homeGiftGet(c));
            case "api/search/hot":
                return ok(searchHot());
            // games
            case "api/game/select":
                return ok(gameSelect(c));
            case "api/game/new":
                return ok(gameList(c, newGames(), c.getInt("pagesize", PAGE_SIZE)));
            case "api/game/expect":
                return ok(expectList(c, expectGames(), user(c)));
            case "api/game/category":
                return ok(categories());
            case "api/game/list":
                return ok(gameList(c, filteredGames(c), PAGE_SIZE));
            case "api/game/album":
                return ok(album(c));
            case "api/game/detail":
                return ok(gameDetail(c));
            case "api/game/intro":
                return ok(gameIntro(c));
            case "api/game/activity":
                return ok(gameActivities(c));
            case "api/game/server":
                return ok(gameServers(c));
            case "api/game/follow":
                return ok(follow(c, true));
            case "api/game/unfollow":
                return ok(follow(c, false));
            case "api/game/report":
                return ok(report(c));
            case "api/task/install":
                return ok(installReward(c));
            // gifts
            case "api/gift/hot":
                return ok(hotGifts());
            case "api/gift/games":
                return ok(giftGames(c));
            case "api/game/gift":
                return ok(gameGifts(c));
            case "api/gift/detail":
                return ok(giftDetail(c));
            case "api/gift/get":
                return ok(giftGet(c));
            // first-pay coupons, activities
            case "api/firstpay/list":
                return ok(firstpayList(c));
            case "api/firstpay/get":
                return ok(firstpayGet(c));
            case "api/activity/list":
                return ok(activityList(c));
            case "api/pay/activity":
                return ok(payActivity());
            case "api/about":
                JsonObject about = result(1, "");
                about.add("data", store.data.get("about"));
                return ok(about);
            case "api/app/update":
                JsonObject update = result(1, "");
                update.add("data", store.data.get("update"));
                return ok(update);
            default:
                return Accounts.answer(this, store, c);
        }
    }

    // ------------------------------------------------------------------ helpers

    String getBaseUrl()
    {
        return baseUrl;
    }

    /** A JSON answer; data paths (images/…, apk/…, pages/…, uploads/…) become absolute URLs. */
    Backend.Answer ok(JsonObject json)
    {
        return Backend.Answer.json(absolute(json.deepCopy()).toString());
    }

    private JsonElement absolute(JsonElement element)
    {
        if (element.isJsonObject())
        {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet())
            {
                entry.setValue(absolute(entry.getValue()));
            }
        }
        else if (element.isJsonArray())
        {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++)
            {
                array.set(i, absolute(array.get(i)));
            }
        }
        else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString())
        {
            String value = element.getAsString();
            if (isDataPath(value))
            {
                return new JsonPrimitive(baseUrl + value);
            }
        }
        return element;
    }

    static boolean isDataPath(String value)
    {
        return value.startsWith("images/") || value.startsWith("apk/") || value.startsWith("pages/")
                || value.startsWith("uploads/") || value.equals("pay/custom") || value.equals("users/sign");
    }

    static JsonObject result(int status, String info)
    {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("info", info);
        return json;
    }

    static String str(JsonObject object, String key)
    {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long num(JsonObject object, String key)
    {
        String value = str(object, key);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** Sorts the list by the numeric field, largest first (newest for a time). */
    static void sortDescending(List<JsonObject> list, final String key)
    {
        Collections.sort(list, new Comparator<JsonObject>()
        {
            @Override
            public int compare(JsonObject a, JsonObject b)
            {
                return Long.compare(num(b, key), num(a, key));
            }
        });
    }

    Store.User user(Backend.Call c)
    {
        return store.userByToken(c.get("token"));
    }

    static JsonObject notLoggedIn()
    {
        return result(0, "请先登录");
    }

    String randomDigits(int n)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    String randomHex(int bytes)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++)
        {
            text.append(String.format("%02x", random.nextInt(256)));
        }
        return text.toString();
    }

    static String money(long cents)
    {
        return new DecimalFormat("0.00").format(cents / 100.0);
    }

    /** {page, total_pages, data:[…]} of one page; pages count from 1. */
    static JsonObject page(List<JsonObject> items, int page, int pageSize)
    {
        page = Math.max(page, 1);
        JsonObject json = new JsonObject();
        json.addProperty("page", page);
        json.addProperty("total_pages", (items.size() + pageSize - 1) / pageSize);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++)
        {
            data.add(items.get(i));
        }
        json.add("data", data);
        return json;
    }

    static JsonObject withData(JsonObject json, JsonElement data)
    {
        json.add("data", data);
        return json;
    }

    static List<String> strings(JsonArray array)
    {
        List<String> list = new ArrayList<String>();
        if (array != null)
        {
            for (JsonElement element : array)
            {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ games

    JsonObject game(String id)
    {
        return store.games.get(id);
    }

    List<JsonObject> allGames(boolean withExpect)
    {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : store.games.values())
        {
            if (withExpect || !"1".equals(str(game, "is_expect")))
            {
                list.add(game);
            }
        }
        return list;
    }

    private List<JsonObject> newGames()
    {
        List<JsonObject> list = allGames(false);
        sortDescending(list, "publish_time");
        return list;
    }

    private List<JsonObject> expectGames()
    {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : store.games.values())
        {
            if ("1".equals(str(game, "is_expect")))
            {
                list.add(game);
            }
        }
        return list;
    }

    /** Category and keyword filter of api/game/list. */
    private List<JsonObject> filteredGames(Backend.Call c)
    {
        String categoryId = c.get("category_id");
        String keyword = c.get("keyword").toLowerCase();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : store.games.values())
        {
            if (!categoryId.isEmpty() && !categoryId.equals(str(game, "category_id")))
            {
                continue;
            }
            if (!keyword.isEmpty() && !str(game, "name").toLowerCase().contains(keyword)
                    && !categoryName(game).toLowerCase().contains(keyword))
            {
                continue;
            }
            list.add(game);
        }
        if ("download".equals(c.get("sort")))
        {
            sortDescending(list, "down_count");
        }
        return list;
    }

    String categoryName(JsonObject game)
    {
        for (JsonElement category : store.data.getAsJsonArray("categories"))
        {
            if (str(category.getAsJsonObject(), "id").equals(str(game, "category_id")))
            {
                return str(category.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** Size in bytes of the file a down_url names, or 0. */
    String fileSize(String downUrl)
    {
        if (downUrl.startsWith("apk/"))
        {
            return String.valueOf(new File(dataDir, downUrl.replaceFirst("\\?.*", "")).length());
        }
        return "0";
    }

    JsonObject firstpayOfGame(String gameId)
    {
        for (JsonObject firstpay : store.firstpays.values())
        {
            if (str(firstpay, "game_id").equals(gameId))
            {
                return firstpay;
            }
        }
        return null;
    }

    private int followers(String gameId)
    {
        int count = 0;
        for (Store.User user : store.usersByUid.values())
        {
            if (user.follows.contains(gameId))
            {
                count++;
            }
        }
        return count;
    }

    private int installs(String gameId)
    {
        int count = 0;
        List<Map<String, String>> reports = store.received.get("api/game/report");
        if (reports != null)
        {
            for (Map<String, String> report : reports)
            {
                if ("1".equals(report.get("type")) && gameId.equals(report.get("game_id")))
                {
                    count++;
                }
            }
        }
        return count;
    }

    private int giftCount(String gameId)
    {
        int count = 0;
        for (JsonObject gift : store.gifts.values())
        {
            if (str(gift, "game_id").equals(gameId))
            {
                count++;
            }
        }
        return count;
    }

    private List<JsonObject> activitiesOf(String gameId, boolean runningOnly)
    {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject activity : store.activities.values())
        {
            if ((gameId == null || str(activity, "game_id").equals(gameId))
                    && (!runningOnly || num(activity, "end_time") >= Store.now()))
            {
                list.add(activity);
            }
        }
        return list;
    }

    private List<JsonObject> serversOf(String gameId)
    {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : store.data.getAsJsonArray("servers"))
        {
            if (str(element.getAsJsonObject(), "game_id").equals(gameId))
            {
                list.add(element.getAsJsonObject());
            }
        }
        sortDescending(list, "publish_time");
        return list;
    }

    /** The fields of download.AppBeasBean. */
    JsonObject appBean(JsonObject game)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", str(game, "id"));
        json.addProperty("name", str(game, "name"));
        json.addProperty("cover", str(game, "cover"));
        json.addProperty("down_url", str(game, "down_url"));
        json.addProperty("package_name", str(game, "package_name"));
        json.addProperty("version", str(game, "version"));
        json.addProperty("filesize", fileSize(str(game, "down_url")));
        json.addProperty("firstpay", firstpayOfGame(str(game, "id")) != null ? "1" : "0");
        return json;
    }

    /** beans.GameNewList. */
    JsonObject gameItem(JsonObject game, Store.User user)
    {
        String id = str(game, "id");
        JsonObject json = appBean(game);
        json.addProperty("description", str(game, "description"));
        json.addProperty("category_id", str(game, "category_id"));
        json.addProperty("category_name", categoryName(game));
        json.addProperty("down_count", String.valueOf(num(game, "down_count") + installs(id)));
        json.addProperty("publish_time", str(game, "publish_time"));
        json.addProperty("game_gift", String.valueOf(giftCount(id)));
        json.addProperty("game_activity", String.valueOf(activitiesOf(id, true).size()));
        int newServers = 0;
        for (JsonObject server : serversOf(id))
        {
            if (num(server, "publish_time") >= Store.todayStart() - 7 * 86400)
            {
                newServers++;
            }
        }
        json.addProperty("game_server", String.valueOf(newServers));
        json.addProperty("is_expect", str(game, "is_expect"));
        json.addProperty("follow", user != null && user.follows.contains(id) ? "1" : "0");
        json.addProperty("follow_count", String.valueOf(num(game, "follow_count") + followers(id)));
        json.addProperty("run_status_name", str(game, "run_name"));
        JsonObject firstpay = firstpayOfGame(id);
        if (firstpay != null)
        {
            String firstpayId = str(firstpay, "id");
            json.addProperty("firstpay_id", firstpayId);
            json.addProperty("num", String.valueOf(store.firstpayLeft.get(firstpayId)));
            json.addProperty("total", str(firstpay, "total"));
            json.addProperty("original_price", str(firstpay, "original_price"));
            json.addProperty("firstpay_is_get", user != null && user.firstpays.contains(firstpayId) ? "1" : "0");
        }
        return json;
    }

    private JsonObject gameList(Backend.Call c, List<JsonObject> games, int pageSize)
    {
        Store.User user = user(c);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject game : games)
        {
            items.add(gameItem(game, user));
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), pageSize));
    }

    /** beans.ExpectList items, paged. */
    JsonObject expectList(Backend.Call c, List<JsonObject> games, Store.User user)
    {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject game : games)
        {
            JsonObject json = new JsonObject();
            String id = str(game, "id");
            json.addProperty("id", id);
            json.addProperty("name", str(game, "name"));
            json.addProperty("cover", str(game, "cover"));
            json.addProperty("description", str(game, "description"));
            json.addProperty("version", str(game, "version"));
            json.addProperty("filesize", fileSize(str(game, "down_url")));
            json.addProperty("down_url", str(game, "down_url"));
            // shown as it is ("上线时间：%1$s"), so it goes out as a date
            json.addProperty("first_time", new java.text.SimpleDateFormat("yyyy-MM-dd")
                    .format(new java.util.Date(num(game, "first_time") * 1000)));
            json.addProperty("publish_time", str(game, "publish_time"));
            json.addProperty("down_time", str(game, "down_time"));
            json.addProperty("follow", user != null && user.follows.contains(id) ? "1" : "0");
            json.add("images", game.get("images"));
            items.add(json);
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject gameSelect(Backend.Call c)
    {
        Store.User user = user(c);
        JsonObject select = store.data.getAsJsonObject("select");
        JsonArray albums = new JsonArray();
        for (String albumId : strings(select.getAsJsonArray("albums")))
        {
            JsonObject album = store.albums.get(albumId);
            JsonObject json = new JsonObject();
            json.addProperty("id", albumId);
            json.addProperty("title", str(album, "title"));
            JsonArray games = new JsonArray();
            for (String gameId : strings(album.getAsJsonArray("games")))
            {
                games.add(gameItem(game(gameId), user));
            }
            // the first game's cover is the album photo
            if (games.size() > 0)
            {
                games.get(0).getAsJsonObject().addProperty("cover", str(album, "img"));
            }
            json.add("game", games);
            albums.add(json);
        }
        JsonArray games = new JsonArray();
        for (String gameId : strings(select.getAsJsonArray("games")))
        {
            games.add(gameItem(game(gameId), user));
        }
        JsonObject data = new JsonObject();
        data.add("game_album", albums);
        data.add("game", games);
        return withData(result(1, ""), data);
    }

    private JsonObject categories()
    {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("categories"))
        {
            JsonObject category = element.getAsJsonObject();
            JsonObject json = new JsonObject();
            json.addProperty("id", str(category, "id"));
            json.addProperty("name", str(category, "name"));
            JsonArray games = new JsonArray();
            for (JsonObject game : store.games.values())
            {
                if (games.size() < 4 && str(game, "category_id").equals(str(category, "id")))
                {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(game, "id"));
                    item.addProperty("name", str(game, "name"));
                    item.addProperty("cover", str(game, "cover"));
                    games.add(item);
                }
            }
            json.add("games", games);
            list.add(json);
        }
        return withData(result(1, ""), list);
    }

    private JsonObject album(Backend.Call c)
    {
        JsonObject album = store.albums.get(c.get("id"));
        if (album == null)
        {
            return result(0, "专辑不存在");
        }
        Store.User user = user(c);
        JsonObject data = new JsonObject();
        data.addProperty("name", str(album, "name"));
        data.addProperty("img", str(album, "img"));
        data.addProperty("description", str(album, "description"));
        data.addProperty("publish_time", str(album, "publish_time"));
        JsonArray games = new JsonArray();
        for (String gameId : strings(album.getAsJsonArray("games")))
        {
            games.add(gameItem(game(gameId), user));
        }
        data.add("game", games);
        return withData(result(1, ""), data);
    }

    private JsonObject gameDetail(Backend.Call c)
    {
        JsonObject game = game(c.get("game_id"));
        if (game == null)
        {
            return result(0, "游戏不存在");
        }
        Store.User user = user(c);
        String id = str(game, "id");
        JsonObject json = gameItem(game, user);
        for (String listOnly : new String[]{"follow_count", "run_status_name", "num", "total", "original_price",
                "firstpay_is_get"})
        {
            json.remove(listOnly);
        }
        json.addProperty("content", str(game, "content"));
        json.addProperty("review", str(game, "review"));
        json.add("images", game.get("images"));
        json.addProperty("grade", str(game, "grade"));
        json.addProperty("run_status", str(game, "run_status"));
        json.addProperty("run_name", str(game, "run_name"));
        json.addProperty("share_url", "pages/game/" + id);
        JsonObject firstpay = firstpayOfGame(id);
        if (firstpay != null)
        {
            String firstpayId = str(firstpay, "id");
            json.addProperty("firstpay_name", str(firstpay, "name"));
            json.addProperty("firstpay_price", str(firstpay, "original_price"));
            json.addProperty("firstpay_num", String.valueOf(store.firstpayLeft.get(firstpayId)));
            json.addProperty("firstpay_status", user != null && user.firstpays.contains(firstpayId) ? "1" : "0");
        }
        return withData(result(1, ""), json);
    }

    private JsonObject gameIntro(Backend.Call c)
    {
        JsonObject game = game(c.get("game_id"));
        if (game == null)
        {
            return result(0, "游戏不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(game, "name"));
        data.addProperty("content", str(game, "content"));
        data.addProperty("review", str(game, "review"));
        data.add("images", game.get("images"));
        data.addProperty("changyan_sid", str(game, "changyan_sid"));
        return withData(result(1, ""), data);
    }

    private JsonObject gameActivities(Backend.Call c)
    {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject activity : activitiesOf(c.get("game_id"), false))
        {
            JsonObject json = new JsonObject();
            json.addProperty("title", str(activity, "title"));
            json.addProperty("img", str(activity, "img"));
            json.addProperty("url", str(activity, "url"));
            json.addProperty("game_name", str(game(str(activity, "game_id")), "name"));
            json.addProperty("hits", str(activity, "hits"));
            // shown as it is, so it goes out as a date
            json.addProperty("publish_time", new java.text.SimpleDateFormat("yyyy-MM-dd")
                    .format(new java.util.Date(num(activity, "publish_time") * 1000)));
            json.addProperty("ico_new", num(activity, "publish_time") >= Store.todayStart() - 3 * 86400 ? "1" : "0");
            items.add(json);
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject gameServers(Backend.Call c)
    {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject server : serversOf(c.get("game_id")))
        {
            JsonObject json = new JsonObject();
            json.addProperty("server_name", str(server, "server_name"));
            json.addProperty("status", num(server, "publish_time") <= Store.now() ? "已开服" : "即将开服");
            json.addProperty("publish_time", str(server, "publish_time"));
            items.add(json);
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject follow(Backend.Call c, boolean follow)
    {
        Store.User user = user(c);
        if (user == null)
        {
            return notLoggedIn();
        }
        JsonObject game = game(c.get("game_id"));
        if (game == null)
        {
            return result(0, "游戏不存在");
        }
        if (follow)
        {
            if (!"1".equals(str(game, "is_expect")))
            {
                return result(0, "该游戏已上线，无需预约");
            }
            if (!user.follows.add(str(game, "id")))
            {
                return result(1, "您已预约过该游戏");
            }
            Accounts.taskDone(store, user, "3");
            return result(1, "预约成功，游戏上线时会提醒您");
        }
        if (!user.follows.remove(str(game, "id")))
        {
            return result(0, "您没有预约该游戏");
        }
        return result(1, "已取消预约");
    }

    /** Game action report: type 1 install, 2 comment, 3 share. */
    private JsonObject report(Backend.Call c)
    {
        if (game(c.get("game_id")) == null)
        {
            return result(0, "游戏不存在");
        }
        Store.User user = user(c);
        if (user != null)
        {
            String type = c.get("type");
            if ("1".equals(type))
            {
                Accounts.taskDone(store, user, "2");
            }
            else if ("2".equals(type))
            {
                Accounts.taskDone(store, user, "6");
            }
            else if ("3".equals(type))
            {
                Accounts.taskDone(store, user, "4");
            }
        }
        return result(1, "");
    }

    /** Points for installing a game downloaded from a points page: once per game. */
    private JsonObject installReward(Backend.Call c)
    {
        Store.User user = user(c);
        if (user == null)
        {
            return notLoggedIn();
        }
        JsonObject game = game(c.get("game_id"));
        if (game == null)
        {
            return result(0, "游戏不存在");
        }
        if (!user.installRewards.add(str(game, "id")))
        {
            return result(0, "该游戏的安装积分已领取过");
        }
        int point = Integer.parseInt(Accounts.task(store, "2").get("point").getAsString());
        Accounts.addPoints(store, user, point, "安装游戏《" + str(game, "name") + "》");
        return result(1, "安装成功，获得" + point + "积分");
    }

    // ------------------------------------------------------------------ home

    private JsonObject homeStart()
    {
        JsonObject welcome = store.data.getAsJsonObject("welcome");
        JsonObject data = new JsonObject();
        data.addProperty("img", str(welcome, "img"));
        data.addProperty("type", str(welcome, "type"));
        data.addProperty("url", str(welcome, "url"));
        data.addProperty("data", str(welcome, "game_id"));
        data.addProperty("users_sign", "users/sign");
        data.add("menu_ico", store.data.get("menu_ico"));
        return withData(result(1, ""), data);
    }

    /** IndexBean.IndexInfo.TodayGameBean */
    private JsonObject todayGame(JsonObject game, Store.User user)
    {
        JsonObject json = appBean(game);
        String id = str(game, "id");
        json.addProperty("status", "1");
        json.addProperty("category_name", categoryName(game));
        json.addProperty("description", str(game, "description"));
        json.addProperty("is_expect", str(game, "is_expect"));
        json.addProperty("follow", user != null && user.follows.contains(id) ? "1" : "0");
        return json;
    }

    /** IndexBean.IndexInfo.HotGiftBean and the gift fields shared with GiftDetail. */
    JsonObject giftItem(JsonObject gift, Store.User user)
    {
        String id = str(gift, "id");
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", str(gift, "name"));
        json.addProperty("cover", str(game(str(gift, "game_id")), "cover"));
        json.addProperty("gift", str(gift, "gift"));
        json.addProperty("total", String.valueOf(gift.getAsJsonArray("codes").size()));
        json.addProperty("num", String.valueOf(store.giftCodes.get(id).size()));
        json.addProperty("get", user != null && user.giftCodes.containsKey(id) ? "1" : "0");
        return json;
    }

    private JsonObject homeIndex(Backend.Call c)
    {
        Store.User user = user(c);
        JsonObject data = new JsonObject();
        StringBuilder hot = new StringBuilder();
        for (String keyword : strings(store.data.getAsJsonArray("hot_search")))
        {
            hot.append(hot.length() > 0 ? "," : "").append(keyword);
        }
        data.addProperty("hot_search", hot.toString());
        int today = 0;
        for (JsonObject activity : store.activities.values())
        {
            if (num(activity, "publish_time") >= Store.todayStart())
            {
                today++;
            }
        }
        data.addProperty("activity_today_count", String.valueOf(today));
        data.add("slides", store.data.get("slides").deepCopy());
        data.add("four_box", store.data.get("four_box").deepCopy());
        data.add("today_game", todayGame(game(str(store.data, "today_game")), user));

        JsonObject adv = store.activities.get(str(store.data, "activity_adv"));
        JsonObject activityAdv = new JsonObject();
        activityAdv.addProperty("id", str(adv, "id"));
        activityAdv.addProperty("status", num(adv, "end_time") >= Store.now() ? "1" : "0");
        activityAdv.addProperty("title", str(adv, "title"));
        activityAdv.addProperty("cover", str(adv, "img"));
        activityAdv.addProperty("url", str(adv, "url"));
        data.add("activity_adv", activityAdv);

        JsonArray hotGames = new JsonArray();
        for (String id : strings(store.data.getAsJsonArray("hot_game")))
        {
            hotGames.add(todayGame(game(id), user));
        }
        data.add("hot_game", hotGames);

        JsonArray hotActivities = new JsonArray();
        for (JsonObject activity : activitiesOf(null, true))
        {
            JsonObject json = new JsonObject();
            json.addProperty("id", str(activity, "id"));
            json.addProperty("title", str(activity, "title"));
            json.addProperty("description", str(activity, "description"));
            json.addProperty("cover", str(activity, "img"));
            json.addProperty("url", str(activity, "url"));
            json.addProperty("publish_time", str(activity, "publish_time"));
            hotActivities.add(json);
        }
        data.add("hot_activity", hotActivities);

        JsonObject album = store.albums.get(str(store.data, "index_album"));
        JsonObject header = new JsonObject();
        header.addProperty("id", str(album, "id"));
        header.addProperty("title", str(album, "title"));
        data.add("game_album_header", header);
        JsonArray albumGames = new JsonArray();
        for (String id : strings(album.getAsJsonArray("games")))
        {
            JsonObject json = todayGame(game(id), user);
            albumGames.add(json);
        }
        // the first entry's cover is the album photo
        if (albumGames.size() > 0)
        {
            albumGames.get(0).getAsJsonObject().addProperty("cover", str(album, "img"));
        }
        data.add("game_album", albumGames);

        JsonArray hotGifts = new JsonArray();
        for (String id : strings(store.data.getAsJsonArray("index_gifts")))
        {
            hotGifts.add(giftItem(store.gifts.get(id), user));
        }
        data.add("hot_gift", hotGifts);
        return withData(result(1, ""), data);
    }

    private JsonObject homeGift(Backend.Call c)
    {
        JsonObject homeGift = store.data.getAsJsonObject("home_gift");
        Store.User user = user(c);
        if (user != null && user.homeGiftClaimed)
        {
            return result(0, "您已领取过该礼券");
        }
        JsonObject data = new JsonObject();
        data.addProperty("copywriter", str(homeGift, "copywriter"));
        data.addProperty("explain", str(homeGift, "explain"));
        return withData(result(1, ""), data);
    }

    private JsonObject homeGiftGet(Backend.Call c)
    {
        Store.User user = user(c);
        if (user == null)
        {
            return notLoggedIn();
        }
        if (user.homeGiftClaimed)
        {
            return result(0, "您已领取过该礼券");
        }
        JsonObject coupon = store.data.getAsJsonObject("home_gift").getAsJsonObject("coupon");
        Store.Coupon held = new Store.Coupon();
        held.name = str(coupon, "coupon_name");
        held.amount = str(coupon, "amount");
        held.gameId = str(coupon, "game_id");
        held.lockTime = str(coupon, "lock_time");
        held.startTime = Store.now();
        held.endTime = Store.todayStart() + (num(coupon, "days") + 1) * 86400 - 1;
        user.coupons.add(0, held);
        user.homeGiftClaimed = true;
        return result(1, "领取成功，礼券已放入“我的礼券”");
    }

    private JsonObject searchHot()
    {
        JsonObject data = new JsonObject();
        data.addProperty("input_keyword", str(store.data, "input_keyword"));
        JsonArray games = new JsonArray();
        for (String id : strings(store.data.getAsJsonArray("hot_search_games")))
        {
            JsonObject game = game(id);
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", str(game, "name"));
            json.addProperty("cover", str(game, "cover"));
            games.add(json);
        }
        data.add("hot_game", games);
        return withData(result(1, ""), data);
    }

    // ------------------------------------------------------------------ gifts

    private JsonObject hotGifts()
    {
        List<JsonObject> games = new ArrayList<JsonObject>();
        for (JsonObject game : store.games.values())
        {
            if (giftCount(str(game, "id")) > 0)
            {
                games.add(game);
            }
        }
        // most claimed first
        Collections.sort(games, new Comparator<JsonObject>()
        {
            @Override
            public int compare(JsonObject a, JsonObject b)
            {
                return Integer.compare(claimed(str(b, "id")), claimed(str(a, "id")));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject game : games)
        {
            JsonObject json = new JsonObject();
            json.addProperty("id", str(game, "id"));
            json.addProperty("name", str(game, "name"));
            json.addProperty("cover", str(game, "cover"));
            json.addProperty("gift_num", String.valueOf(giftCount(str(game, "id"))));
            list.add(json);
        }
        return withData(result(1, ""), list);
    }

    private int claimed(String gameId)
    {
        int count = 0;
        for (JsonObject gift : store.gifts.values())
        {
            if (str(gift, "game_id").equals(gameId))
            {
                count += gift.getAsJsonArray("codes").size() - store.giftCodes.get(str(gift, "id")).size();
            }
        }
        return count;
    }

    /** Games that have gifts (beans.GiftList), by game id and keyword. */
    private JsonObject giftGames(Backend.Call c)
    {
        String gameId = c.get("game_id");
        String keyword = c.get("keyword").toLowerCase();
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject game : store.games.values())
        {
            String id = str(game, "id");
            int gifts = giftCount(id);
            if (gifts == 0 || (!gameId.isEmpty() && !gameId.equals(id))
                    || (!keyword.isEmpty() && !str(game, "name").toLowerCase().contains(keyword)))
            {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("game_id", id);
            json.addProperty("cover", str(game, "cover"));
            json.addProperty("name", str(game, "name"));
            json.addProperty("gift_num", String.valueOf(gifts));
            items.add(json);
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject gameGifts(Backend.Call c)
    {
        JsonObject game = game(c.get("game_id"));
        if (game == null)
        {
            return result(0, "游戏不存在");
        }
        Store.User user = user(c);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject gift : store.gifts.values())
        {
            if (!str(gift, "game_id").equals(str(game, "id")))
            {
                continue;
            }
            String id = str(gift, "id");
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", str(gift, "name"));
            json.addProperty("gift", str(gift, "gift"));
            json.addProperty("content", str(gift, "content"));
            json.addProperty("total", String.valueOf(gift.getAsJsonArray("codes").size()));
            json.addProperty("num", String.valueOf(store.giftCodes.get(id).size()));
            boolean got = user != null && user.giftCodes.containsKey(id);
            json.addProperty("get", got ? 1 : 0);
            json.addProperty("code", got ? user.giftCodes.get(id) : "");
            items.add(json);
        }
        JsonObject data = page(items, c.getInt("page", 1), PAGE_SIZE);
        data.add("game", appBean(game));
        return withData(result(1, ""), data);
    }

    private JsonObject giftDetail(Backend.Call c)
    {
        JsonObject gift = store.gifts.get(c.get("gift_id"));
        if (gift == null)
        {
            return result(0, "礼包不存在");
        }
        Store.User user = user(c);
        JsonObject json = giftItem(gift, user);
        json.remove("cover");
        json.addProperty("content", str(gift, "content"));
        json.addProperty("publish_time", str(gift, "publish_time"));
        json.addProperty("fail_time", str(gift, "fail_time"));
        json.addProperty("code", user != null && user.giftCodes.containsKey(str(gift, "id"))
                ? user.giftCodes.get(str(gift, "id")) : "");
        json.add("game", appBean(game(str(gift, "game_id"))));
        return withData(result(1, ""), json);
    }

    /** Claims the next code of a gift; a second claim answers the same code with get "1". */
    private JsonObject giftGet(Backend.Call c)
    {
        Store.User user = user(c);
        if (user == null)
        {
            return notLoggedIn();
        }
        JsonObject gift = store.gifts.get(c.get("gift_id"));
        if (gift == null)
        {
            return result(0, "礼包不存在");
        }
        String id = str(gift, "id");
        String code = user.giftCodes.get(id);
        boolean again = code != null;
        if (!again)
        {
            if (num(gift, "fail_time") < Store.now())
            {
                return result(0, "礼包已过期");
            }
            List<String> codes = store.giftCodes.get(id);
            if (codes.isEmpty())
            {
                return result(0, "礼包已领完");
            }
            code = codes.remove(0);
            user.giftCodes.put(id, code);
            Accounts.taskDone(store, user, "5");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("name", str(gift, "name"));
        data.addProperty("code", code);
        data.addProperty("content", str(gift, "content"));
        data.addProperty("get", again ? "1" : "0");
        return withData(result(1, again ? "您已领取过该礼包" : "领取成功"), data);
    }

    // ------------------------------------------------------------------ first-pay coupons, activities

    private JsonObject firstpayList(Backend.Call c)
    {
        Store.User user = user(c);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject firstpay : store.firstpays.values())
        {
            items.add(gameItem(game(str(firstpay, "game_id")), user));
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject firstpayGet(Backend.Call c)
    {
        Store.User user = user(c);
        if (user == null)
        {
            return notLoggedIn();
        }
        JsonObject firstpay = store.firstpays.get(c.get("firstpay_id"));
        if (firstpay == null)
        {
            return result(0, "首充券不存在");
        }
        String id = str(firstpay, "id");
        JsonObject data = new JsonObject();
        data.addProperty("original_price", str(firstpay, "original_price"));
        if (user.firstpays.contains(id))
        {
            return withData(result(0, "您已领取过该首充券"), data);
        }
        int left = store.firstpayLeft.get(id);
        if (left <= 0)
        {
            return withData(result(0, "首充券已抢完"), data);
        }
        store.firstpayLeft.put(id, left - 1);
        user.firstpays.add(id);
        Store.Coupon coupon = new Store.Coupon();
        coupon.name = str(firstpay, "name");
        coupon.amount = str(firstpay, "original_price");
        coupon.gameId = str(firstpay, "game_id");
        coupon.lockTime = "1";
        coupon.startTime = Store.now();
        coupon.endTime = Store.todayStart() + 31 * 86400 - 1;
        user.coupons.add(0, coupon);
        return withData(result(1, "领取成功"), data);
    }

    private JsonObject activityList(Backend.Call c)
    {
        List<JsonObject> activities = new ArrayList<JsonObject>(store.activities.values());
        sortDescending(activities, "publish_time");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject activity : activities)
        {
            JsonObject json = new JsonObject();
            json.addProperty("id", str(activity, "id"));
            json.addProperty("title", str(activity, "title"));
            json.addProperty("img", str(activity, "img"));
            json.addProperty("url", str(activity, "url"));
            json.addProperty("game_name", str(game(str(activity, "game_id")), "name"));
            boolean ended = num(activity, "end_time") < Store.now();
            json.addProperty("ico_end", ended ? "1" : "0");
            json.addProperty("ico_new", !ended && num(activity, "publish_time") >= Store.todayStart() - 3 * 86400 ? "1" : "0");
            json.addProperty("ico_hot", !ended ? str(activity, "ico_hot") : "0");
            items.add(json);
        }
        return withData(result(1, ""), page(items, c.getInt("page", 1), PAGE_SIZE));
    }

    private JsonObject payActivity()
    {
        JsonObject data = new JsonObject();
        data.add("pay_activity", store.data.get("pay_activity").deepCopy());
        data.add("balance_activity", store.data.get("balance_activity").deepCopy());
        return withData(result(1, ""), data);
    }
}
