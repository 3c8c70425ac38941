/*
 * Part of the backend replacement (stands in for the app's own server): account, "mine",
 * notices, invitation, customer-service, feedback and top-up endpoints.
 */
package com.game.alarm.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Endpoints about the user. Verification codes are "sent" by printing them to stdout.
 */
class Accounts
{
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    static Backend.Answer answer(Api api, Store store, Backend.Call c)
    {
        switch (c.path)
        {
            case "api/sms/send":
                return api.ok(sendCode(api, store, c));
            case "api/users/login":
                return api.ok(login(api, store, c));
            case "api/users/register":
                return api.ok(register(api, store, c));
            case "api/users/password/reset":
                return api.ok(resetPassword(store, c));
            case "api/users/password/change":
                return api.ok(changePassword(api, store, c));
            case "api/users/logout":
                return api.ok(logout(api, store, c));
            case "api/users/info":
                return api.ok(info(api, store, c));
            case "api/users/avatar":
                return api.ok(avatar(api, store, c));
            case "api/users/username":
                return api.ok(username(api, store, c));
            case "api/users/mobile/bind":
                return api.ok(bindMobile(api, store, c, true));
            case "api/users/mobile/unbind":
                return api.ok(bindMobile(api, store, c, false));
            case "api/users/follow":
                return api.ok(myFollows(api, store, c));
            case "api/users/gift":
                return api.ok(myGifts(api, store, c));
            case "api/users/coupon":
                return api.ok(myCoupons(api, store, c));
            case "api/users/balance":
                return api.ok(payments(api, c));
            case "api/users/balance/hide":
                return api.ok(hidePayment(api, c));
            case "api/users/point":
                return api.ok(points(api, c));
            case "api/task/list":
                return api.ok(tasks(api, store, c));
            case "api/notes/list":
                return api.ok(notes(api, store, c));
            case "api/notes/detail":
                // img stays a path: the screen puts UtilsUrl.apiBaseUrl in front of it
                return Backend.Answer.json(noteDetail(api, store, c).toString());
            case "api/notes/read":
                return api.ok(noteRead(api, store, c));
            case "api/invite/info":
                return api.ok(inviteInfo(api, c));
            case "api/invite/share":
                return api.ok(inviteShare(api, store, c));
            case "api/invite/list":
                return api.ok(inviteList(api, store, c));
            case "api/service/category":
                return api.ok(questionCategories(store));
            case "api/service/submit":
                return api.ok(submitQuestion(api, store, c));
            case "api/service/list":
                return api.ok(myQuestions(api, store, c));
            case "api/service/detail":
                return api.ok(question(api, store, c));
            case "api/feedback":
                return api.ok(feedback(api, store, c));
            case "anfan/order/create":
                return api.ok(Orders.create(api, store, c));
            case "alipay/sign":
            case "unionpay/sign":
            case "wft/wxsign":
                return api.ok(Orders.sign(api, store, c));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ shared

    /** beans.UserBean.UserInfo of a user, with the token it is answered under. */
    static JsonObject userInfo(Store store, Store.User user, String token)
    {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("uidcode", user.uidcode);
        json.addProperty("token", token);
        json.addProperty("username", user.username);
        json.addProperty("username_edit", user.usernameEdit);
        json.addProperty("mobile", user.mobile);
        json.addProperty("avatar", user.avatar != null ? user.avatar : Api.str(store.data, "default_avatar"));
        json.addProperty("balance", Api.money(user.balance));
        json.addProperty("gift", String.valueOf(user.giftCodes.size()));
        int coupons = 0;
        for (Store.Coupon coupon : user.coupons)
        {
            if (!coupon.used && coupon.endTime >= Store.now())
            {
                coupons++;
            }
        }
        json.addProperty("coupon", String.valueOf(coupons));
        json.addProperty("point", String.valueOf(user.point));
        json.addProperty("notes", String.valueOf(unreadNotes(store, user)));
        JsonArray expectIds = new JsonArray();
        for (String id : user.follows)
        {
            expectIds.add(id);
        }
        json.add("expectIds", expectIds);
        return json;
    }

    static int unreadNotes(Store store, Store.User user)
    {
        int count = 0;
        for (JsonObject note : visibleNotes(store))
        {
            if (!user.notesRead.contains(Api.str(note, "id")))
            {
                count++;
            }
        }
        return count;
    }

    /** Notices already published, newest first. */
    private static List<JsonObject> visibleNotes(Store store)
    {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject note : store.notices.values())
        {
            if (Api.num(note, "notes_time") <= Store.now())
            {
                list.add(note);
            }
        }
        Api.sortDescending(list, "notes_time");
        return list;
    }

    static JsonObject task(Store store, String type)
    {
        for (JsonElement element : store.data.getAsJsonArray("tasks"))
        {
            if (Api.str(element.getAsJsonObject(), "type").equals(type))
            {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean doneToday(Store.User user, String type)
    {
        Long day = user.tasksDone.get(type);
        return day != null && day == Store.todayStart();
    }

    /** Marks a daily task done and awards its points, once a day. */
    static void taskDone(Store store, Store.User user, String type)
    {
        JsonObject task = task(store, type);
        if (task == null || doneToday(user, type))
        {
            return;
        }
        user.tasksDone.put(type, Store.todayStart());
        addPoints(store, user, Integer.parseInt(Api.str(task, "point")), "完成任务：" + Api.str(task, "name"));
    }

    static void addPoints(Store store, Store.User user, int point, String msg)
    {
        user.point += point;
        Store.Record record = new Store.Record();
        record.id = store.newId();
        record.msg = msg;
        record.amount = String.valueOf(point);
        record.time = Store.now();
        user.points.add(0, record);
    }

    /** Checks and uses up the verification code sent to mobile for this type. */
    private static boolean checkCode(Store store, String mobile, String type, String verifyToken, String code)
    {
        Store.Code sent = store.codesByMobile.get(mobile);
        if (sent == null || !sent.type.equals(type) || !sent.token.equals(verifyToken) || !sent.code.equals(code))
        {
            return false;
        }
        store.codesByMobile.remove(mobile);
        return true;
    }

    /** Starts a session: a new token for the user. */
    private static JsonObject loggedIn(Api api, Store store, Store.User user, String info)
    {
        String token = api.randomHex(16);
        user.tokens.add(token);
        store.usersByToken.put(token, user);
        return Api.withData(Api.result(1, info), userInfo(store, user, token));
    }

    // ------------------------------------------------------------------ account

    private static JsonObject sendCode(Api api, Store store, Backend.Call c)
    {
        String mobile = c.get("mobile");
        String type = c.get("type");
        if (!MOBILE.matcher(mobile).matches())
        {
            return Api.result(0, "请输入正确的手机号");
        }
        boolean registered = store.usersByMobile.containsKey(mobile);
        if (("reg".equals(type) || "mobile_bind".equals(type)) && registered)
        {
            return Api.result(0, "reg".equals(type) ? "该手机号已注册" : "该手机号已被绑定");
        }
        if (("getpass".equals(type) || "password".equals(type) || "rename".equals(type)
                || "mobile_unbind".equals(type)) && !registered)
        {
            return Api.result(0, "该手机号未注册");
        }
        if (!("reg".equals(type) || "getpass".equals(type) || "password".equals(type) || "rename".equals(type)
                || "mobile_bind".equals(type) || "mobile_unbind".equals(type)))
        {
            return Api.result(0, "验证码类型错误");
        }
        Store.Code code = new Store.Code();
        code.mobile = mobile;
        code.type = type;
        code.code = api.randomDigits(6);
        code.token = api.randomHex(8);
        store.codesByMobile.put(mobile, code);
        store.lastCode = code.code;
        System.out.println("[backend] verification code " + code.code + " for " + mobile + " (" + type + ")");
        JsonObject data = new JsonObject();
        data.addProperty("token", code.token);
        return Api.withData(Api.result(1, "验证码已发送"), data);
    }

    private static JsonObject login(Api api, Store store, Backend.Call c)
    {
        String account = c.get("mobile");
        Store.User user = store.usersByMobile.get(account);
        if (user == null)
        {
            for (Store.User other : store.usersByUid.values())
            {
                if (other.username.equals(account))
                {
                    user = other;
                }
            }
        }
        if (user == null)
        {
            return Api.result(0, "该帐号不存在");
        }
        if (!user.password.equals(c.params.get("password")))
        {
            return Api.result(0, "密码错误");
        }
        return loggedIn(api, store, user, "登录成功");
    }

    private static String checkPassword(String password)
    {
        if (password == null || password.length() < 6 || password.length() > 16)
        {
            return "密码长度应为6-16位";
        }
        return null;
    }

    private static JsonObject register(Api api, Store store, Backend.Call c)
    {
        String mobile = c.get("mobile");
        if (store.usersByMobile.containsKey(mobile))
        {
            return Api.result(0, "该手机号已注册");
        }
        String passwordError = checkPassword(c.params.get("password"));
        if (passwordError != null)
        {
            return Api.result(0, passwordError);
        }
        if (!checkCode(store, mobile, "reg", c.get("verify_token"), c.get("code")))
        {
            return Api.result(0, "验证码错误");
        }
        Store.User user = store.createUser(mobile, c.params.get("password"));
        Store.User inviter = c.get("uidcode").isEmpty() ? null : store.userByUidcode(c.get("uidcode"));
        if (inviter != null)
        {
            user.inviter = inviter.uid;
            addPoints(store, inviter, Integer.parseInt(Api.str(store.data, "invite_point")),
                    "邀请好友 " + mobile.substring(0, 3) + "****" + mobile.substring(7) + " 注册");
        }
        return loggedIn(api, store, user, "注册成功");
    }

    private static JsonObject resetPassword(Store store, Backend.Call c)
    {
        String mobile = c.get("mobile");
        Store.User user = store.usersByMobile.get(mobile);
        if (user == null)
        {
            return Api.result(0, "该手机号未注册");
        }
        String passwordError = checkPassword(c.params.get("password"));
        if (passwordError != null)
        {
            return Api.result(0, passwordError);
        }
        if (!checkCode(store, mobile, "getpass", c.get("verify_token"), c.get("code")))
        {
            return Api.result(0, "验证码错误");
        }
        user.password = c.params.get("password");
        return Api.result(1, "密码已重置，请使用新密码登录");
    }

    private static JsonObject changePassword(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        String mobile = c.get("mobile");
        if (!mobile.equals(user.mobile))
        {
            return Api.result(0, "手机号与当前帐号不符");
        }
        String passwordError = checkPassword(c.params.get("password"));
        if (passwordError != null)
        {
            return Api.result(0, passwordError);
        }
        if (!checkCode(store, mobile, "password", c.get("verify_token"), c.get("code")))
        {
            return Api.result(0, "验证码错误");
        }
        user.password = c.params.get("password");
        // every session of the user ends: the app asks to log in again
        for (String token : user.tokens)
        {
            store.usersByToken.remove(token);
        }
        user.tokens.clear();
        return Api.result(1, "密码已修改，请重新登录");
    }

    private static JsonObject logout(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        user.tokens.remove(c.get("token"));
        store.usersByToken.remove(c.get("token"));
        return Api.result(1, "已退出登录");
    }

    private static JsonObject info(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.result(0, "登录已失效，请重新登录");
        }
        return Api.withData(Api.result(1, ""), userInfo(store, user, c.get("token")));
    }

    private static JsonObject avatar(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        Backend.Upload image = null;
        for (Backend.Upload upload : c.files)
        {
            if ("File_Resources".equals(upload.field))
            {
                image = upload;
            }
        }
        if (image == null || image.data.length == 0)
        {
            return Api.result(0, "请选择图片");
        }
        String path = "uploads/avatar_" + user.uid + "_" + store.newId() + ".jpg";
        store.uploads.put(path, image.data);
        user.avatar = path;
        JsonObject data = new JsonObject();
        data.addProperty("avatar", path);
        return Api.withData(Api.result(1, "头像已更新"), data);
    }

    private static JsonObject username(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        String name = c.get("username");
        if (!"1".equals(user.usernameEdit))
        {
            return Api.result(0, "用户名只能修改一次");
        }
        if (name.length() < 6 || name.length() > 15)
        {
            return Api.result(0, "用户名长度应为6-15位");
        }
        for (Store.User other : store.usersByUid.values())
        {
            if (other != user && (name.equals(other.username) || name.equals(other.mobile)))
            {
                return Api.result(0, "该用户名已被使用");
            }
        }
        if (!checkCode(store, c.get("mobile"), "rename", c.get("verify_token"), c.get("code"))
                || !c.get("mobile").equals(user.mobile))
        {
            return Api.result(0, "验证码错误");
        }
        user.username = name;
        user.usernameEdit = "0";
        return Api.result(1, "修改成功");
    }

    private static JsonObject bindMobile(Api api, Store store, Backend.Call c, boolean bind)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        String mobile = c.get("mobile");
        if (bind)
        {
            if (store.usersByMobile.containsKey(mobile))
            {
                return Api.result(0, "该手机号已被绑定");
            }
            if (!checkCode(store, mobile, "mobile_bind", c.get("verify_token"), c.get("code")))
            {
                return Api.result(0, "验证码错误");
            }
            if (user.mobile != null && !user.mobile.isEmpty())
            {
                store.usersByMobile.remove(user.mobile);
            }
            user.mobile = mobile;
            store.usersByMobile.put(mobile, user);
            return Api.result(1, "绑定成功");
        }
        if (!mobile.equals(user.mobile))
        {
            return Api.result(0, "手机号与当前帐号不符");
        }
        if (user.username.equals(user.mobile))
        {
            return Api.result(0, "请先修改用户名再解绑手机");
        }
        if (!checkCode(store, mobile, "mobile_unbind", c.get("verify_token"), c.get("code")))
        {
            return Api.result(0, "验证码错误");
        }
        store.usersByMobile.remove(mobile);
        user.mobile = "";
        return Api.result(1, "解绑成功");
    }

    // ------------------------------------------------------------------ mine

    private static JsonObject myFollows(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> games = new ArrayList<JsonObject>();
        for (String id : user.follows)
        {
            games.add(api.game(id));
        }
        JsonObject all = api.expectList(pageOne(c), games, user);
        // page 1 holds pagetotal rows; a later page holds the 10 rows after the pagetotal already loaded
        int page = c.getInt("page", 1);
        int pagetotal = c.getInt("pagetotal", 10);
        JsonArray rows = all.getAsJsonObject("data").getAsJsonArray("data");
        int from = page <= 1 ? 0 : pagetotal;
        int to = page <= 1 ? pagetotal : pagetotal + 10;
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(to, rows.size()); i++)
        {
            slice.add(rows.get(i));
        }
        JsonObject data = all.getAsJsonObject("data");
        data.addProperty("page", Math.max(page, 1));
        data.addProperty("total_pages", (rows.size() + 9) / 10);
        data.add("data", slice);
        return all;
    }

    /** A copy of the call asking for every row on one page. */
    private static Backend.Call pageOne(Backend.Call c)
    {
        Backend.Call all = new Backend.Call();
        all.params.putAll(c.params);
        all.params.put("page", "1");
        return all;
    }

    private static JsonObject myGifts(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        List<String> ids = new ArrayList<String>(user.giftCodes.keySet());
        for (int i = ids.size() - 1; i >= 0; i--)
        {
            JsonObject gift = store.gifts.get(ids.get(i));
            JsonObject json = new JsonObject();
            json.addProperty("game_name", Api.str(api.game(Api.str(gift, "game_id")), "name"));
            json.addProperty("name", Api.str(gift, "name"));
            json.addProperty("code", user.giftCodes.get(ids.get(i)));
            json.addProperty("fail_time", Api.str(gift, "fail_time"));
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    private static JsonObject myCoupons(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        boolean old = "1".equals(c.get("type"));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Store.Coupon coupon : user.coupons)
        {
            boolean over = coupon.used || coupon.endTime < Store.now();
            if (over != old)
            {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("amount", coupon.amount);
            json.addProperty("coupon_name", coupon.name);
            JsonObject game = api.game(coupon.gameId);
            json.addProperty("game_name", game == null ? "" : Api.str(game, "name"));
            json.addProperty("lock_time", coupon.lockTime);
            json.addProperty("start_time", String.valueOf(coupon.startTime));
            json.addProperty("end_time", String.valueOf(coupon.endTime));
            json.addProperty("lock_apk_id", game == null ? "0" : coupon.gameId);
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    private static JsonObject payments(Api api, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Store.Record record : user.payments)
        {
            if (record.hidden)
            {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", record.id);
            json.addProperty("create_time", String.valueOf(record.time));
            json.addProperty("amount", record.amount);
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    private static JsonObject hidePayment(Api api, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        for (Store.Record record : user.payments)
        {
            if (record.id.equals(c.get("id")) && !record.hidden)
            {
                record.hidden = true;
                return Api.result(1, "删除成功");
            }
        }
        return Api.result(0, "记录不存在");
    }

    private static JsonObject points(Api api, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Store.Record record : user.points)
        {
            JsonObject json = new JsonObject();
            json.addProperty("msg", record.msg);
            json.addProperty("dateline", String.valueOf(record.time));
            json.addProperty("point", "+" + record.amount);
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    private static JsonObject tasks(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("tasks"))
        {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("is_complete", doneToday(user, Api.str(task, "type")) ? "1" : "0");
            list.add(task);
        }
        return Api.withData(Api.result(1, ""), list);
    }

    // ------------------------------------------------------------------ notices

    private static JsonObject notes(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject note : visibleNotes(store))
        {
            JsonObject json = new JsonObject();
            json.addProperty("id", Api.str(note, "id"));
            json.addProperty("title", Api.str(note, "title"));
            json.addProperty("content", Api.str(note, "content"));
            json.addProperty("url", Api.str(note, "url"));
            json.addProperty("img", Api.str(note, "img"));
            json.addProperty("notes_time", Api.str(note, "notes_time"));
            json.addProperty("readed", user.notesRead.contains(Api.str(note, "id")) ? "1" : "0");
            json.addProperty("type", Api.str(note, "type"));
            items.add(json);
        }
        JsonObject data = Api.page(items, c.getInt("page", 1), 10);
        data.addProperty("count", String.valueOf(unreadNotes(store, user)));
        data.addProperty("page", String.valueOf(data.get("page").getAsInt()));
        data.addProperty("total_pages", String.valueOf(data.get("total_pages").getAsInt()));
        return Api.withData(Api.result(1, ""), data);
    }

    private static JsonObject noteDetail(Api api, Store store, Backend.Call c)
    {
        JsonObject note = store.notices.get(c.get("id"));
        if (note == null)
        {
            return Api.result(0, "消息不存在");
        }
        Store.User user = api.user(c);
        if (user != null)
        {
            user.notesRead.add(Api.str(note, "id"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", Api.str(note, "title"));
        data.addProperty("content", Api.str(note, "content"));
        data.addProperty("notes_time", Api.str(note, "notes_time"));
        data.addProperty("img", Api.str(note, "img"));
        String url = Api.str(note, "url");
        data.addProperty("url", Api.isDataPath(url) ? api.getBaseUrl() + url : url);
        return Api.withData(Api.result(1, ""), data);
    }

    private static JsonObject noteRead(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        if (!store.notices.containsKey(c.get("id")))
        {
            return Api.result(0, "消息不存在");
        }
        user.notesRead.add(c.get("id"));
        return Api.result(1, "");
    }

    // ------------------------------------------------------------------ invitation

    private static JsonObject inviteInfo(Api api, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "pages/invite?uidcode=" + user.uidcode);
        data.addProperty("qrcode", "images/qrcode.png");
        data.addProperty("uidcode", user.uidcode);
        return Api.withData(Api.result(1, ""), data);
    }

    private static JsonObject inviteShare(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        boolean first = !doneToday(user, "4");
        taskDone(store, user, "4");
        return Api.result(1, first ? "分享成功，获得" + Api.str(task(store, "4"), "point") + "积分" : "分享成功");
    }

    private static JsonObject inviteList(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        List<Store.User> users = new ArrayList<Store.User>(store.usersByUid.values());
        for (int i = users.size() - 1; i >= 0; i--)
        {
            Store.User invited = users.get(i);
            if (!user.uid.equals(invited.inviter))
            {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("create_time", String.valueOf(invited.createTime));
            String name = invited.username;
            if (name.equals(invited.mobile) && name.length() == 11)
            {
                name = name.substring(0, 3) + "****" + name.substring(7);
            }
            json.addProperty("username", name);
            json.addProperty("status", "已注册");
            json.addProperty("point", "+" + Api.str(store.data, "invite_point"));
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    // ------------------------------------------------------------------ customer service

    private static JsonObject questionCategories(Store store)
    {
        JsonObject data = new JsonObject();
        JsonArray service = new JsonArray();
        JsonObject icon = new JsonObject();
        icon.addProperty("img", Api.str(store.data, "service_icon"));
        service.add(icon);
        data.add("service", service);
        data.add("category", store.data.get("question_categories").deepCopy());
        return Api.withData(Api.result(1, ""), data);
    }

    private static JsonObject submitQuestion(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        String content = c.get("content");
        if (content.isEmpty())
        {
            return Api.result(0, "请填写问题描述");
        }
        Store.Question question = null;
        if (!c.get("id").isEmpty())
        {
            question = findQuestion(store, user, c.get("id"));
            if (question == null)
            {
                return Api.result(0, "问题不存在");
            }
            if (question.replyContent != null)
            {
                return Api.result(0, "问题已处理，不能修改");
            }
            question.updateTime = Store.now();
        }
        else
        {
            question = new Store.Question();
            question.id = store.newId();
            question.uid = user.uid;
            question.createTime = Store.now();
            store.questions.add(question);
        }
        question.game = c.get("game");
        question.server = c.get("game_server");
        question.role = c.get("game_role");
        question.grade = c.get("game_grade");
        question.qq = c.get("qq");
        question.content = content;
        return Api.result(1, c.get("id").isEmpty() ? "提交成功，客服会尽快处理" : "修改成功");
    }

    private static Store.Question findQuestion(Store store, Store.User user, String id)
    {
        for (Store.Question question : store.questions)
        {
            if (question.id.equals(id) && question.uid.equals(user.uid))
            {
                return question;
            }
        }
        return null;
    }

    private static JsonObject myQuestions(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = store.questions.size() - 1; i >= 0; i--)
        {
            Store.Question question = store.questions.get(i);
            if (!question.uid.equals(user.uid))
            {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", question.id);
            json.addProperty("content", question.content);
            json.addProperty("status", question.replyContent != null ? "1" : "0");
            json.addProperty("create_time", String.valueOf(question.createTime));
            items.add(json);
        }
        return Api.withData(Api.result(1, ""), Api.page(items, c.getInt("page", 1), 10));
    }

    private static JsonObject question(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return Api.notLoggedIn();
        }
        Store.Question question = findQuestion(store, user, c.get("id"));
        if (question == null)
        {
            return Api.result(0, "问题不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", question.id);
        data.addProperty("status", question.replyContent != null ? "1" : "0");
        data.addProperty("content", question.content);
        data.addProperty("game", question.game);
        data.addProperty("game_server", question.server);
        data.addProperty("game_role", question.role);
        data.addProperty("game_grade", question.grade);
        data.addProperty("qq", question.qq);
        data.addProperty("create_time", String.valueOf(question.createTime));
        data.addProperty("update_time", String.valueOf(question.updateTime));
        JsonObject reply = new JsonObject();
        if (question.replyContent != null)
        {
            reply.addProperty("content", question.replyContent);
            reply.addProperty("admin_name", Api.str(store.data, "service_admin"));
            reply.addProperty("create_time", String.valueOf(question.replyTime));
        }
        data.add("reply", reply);
        return Api.withData(Api.result(1, ""), data);
    }

    /** The service staff answers a question (called by tests or by hand, not by the app). */
    static boolean reply(Store store, String questionId, String content)
    {
        for (Store.Question question : store.questions)
        {
            if (question.id.equals(questionId))
            {
                question.replyContent = content;
                question.replyTime = Store.now();
                question.updateTime = question.replyTime;
                return true;
            }
        }
        return false;
    }

    private static JsonObject feedback(Api api, Store store, Backend.Call c)
    {
        String content = c.get("content");
        if (content.length() < 4)
        {
            return Api.result(0, "请至少填写4个字");
        }
        Store.User user = api.user(c);
        Map<String, String> entry = new java.util.LinkedHashMap<String, String>();
        entry.put("uid", user == null ? "" : user.uid);
        entry.put("content", content);
        entry.put("contact", c.get("contact"));
        int images = 0;
        for (Backend.Upload upload : c.files)
        {
            String path = "uploads/feedback_" + store.newId() + ".jpg";
            store.uploads.put(path, upload.data);
            images++;
        }
        entry.put("images", String.valueOf(images));
        store.feedback.add(entry);
        return Api.result(1, "感谢您的反馈");
    }
}
