/*
 * Part of the backend replacement (stands in for the app's own server): the web pages the app
 * opens in its web view (activities, game pages, FAQ, sign-in, invitation, manual top-up).
 */
package com.game.alarm.backend;

import com.google.gson.JsonObject;

/**
 * Small HTML pages. Buttons that talk to the app call its JS bridge (WebViewJavascriptBridge)
 * when it is there.
 */
class Pages
{
    static Backend.Answer answer(Api api, Store store, Backend.Call c)
    {
        String p = c.path;
        if (p.equals("pay/custom"))
        {
            JsonObject about = store.data.getAsJsonObject("about");
            return page("人工充值", "<p>请添加客服微信 " + esc(Api.str(about, "weixin")) + " 或 QQ "
                    + esc(Api.str(about, "business_qq")) + "，告知帐号与充值金额，转账后客服会为您充值平台币。</p>");
        }
        if (p.equals("users/sign"))
        {
            return sign(api, store, c);
        }
        if (p.startsWith("pages/activity/"))
        {
            return activity(api, store, p.substring("pages/activity/".length()));
        }
        if (p.startsWith("pages/game/"))
        {
            return game(api, p.substring("pages/game/".length()));
        }
        if (p.startsWith("pages/faq/"))
        {
            String text = Api.str(store.data.getAsJsonObject("faq"), p.substring("pages/faq/".length()));
            return text.isEmpty() ? null : page("常见问题", "<p>" + esc(text) + "</p>");
        }
        if (p.equals("pages/invite"))
        {
            return invite(api, store, c);
        }
        return null;
    }

    static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Backend.Answer page(String title, String body)
    {
        return Backend.Answer.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><script>function bridge(name,data){if(window.WebViewJavascriptBridge)"
                + "{WebViewJavascriptBridge.callHandler(name,data,function(){});}}</script></head>"
                + "<body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    /** Daily sign-in: GET shows the state, POST signs in and earns the task's points. */
    private static Backend.Answer sign(Api api, Store store, Backend.Call c)
    {
        Store.User user = api.user(c);
        if (user == null)
        {
            return page("每日签到", "<p>请先登录</p><button onclick=\"bridge('users_login','')\">登录</button>");
        }
        JsonObject task = Accounts.task(store, "1");
        String point = Api.str(task, "point");
        String form = "<form method=\"post\" action=\"sign\"><input type=\"hidden\" name=\"token\" value=\""
                + esc(c.get("token")) + "\"><button type=\"submit\">签到</button></form>";
        if ("POST".equals(c.method))
        {
            if (Accounts.doneToday(user, "1"))
            {
                return page("每日签到", "<p>今天已经签到过了，明天再来吧</p>");
            }
            Accounts.taskDone(store, user, "1");
            return page("每日签到", "<p>签到成功，获得" + esc(point) + "积分，当前积分 " + user.point + "</p>"
                    + "<script>bridge('users_add_point','" + esc(point) + "');</script>");
        }
        if (Accounts.doneToday(user, "1"))
        {
            return page("每日签到", "<p>今天已经签到过了，当前积分 " + user.point + "</p>");
        }
        return page("每日签到", "<p>每日签到可得" + esc(point) + "积分，当前积分 " + user.point + "</p>" + form);
    }

    private static Backend.Answer activity(Api api, Store store, String id)
    {
        JsonObject activity = store.activities.get(id);
        if (activity == null)
        {
            return null;
        }
        JsonObject game = api.game(Api.str(activity, "game_id"));
        String body = "<img src=\"" + api.getBaseUrl() + esc(Api.str(activity, "img")) + "\" width=\"100%\">"
                + "<p>" + esc(Api.str(activity, "description")) + "</p>"
                + "<p>活动时间：" + date(Api.num(activity, "publish_time")) + " 至 " + date(Api.num(activity, "end_time")) + "</p>";
        if (game != null && !"1".equals(Api.str(game, "is_expect")))
        {
            JsonObject info = new JsonObject();
            info.addProperty("id", Api.str(game, "id"));
            info.addProperty("name", Api.str(game, "name"));
            info.addProperty("cover", api.getBaseUrl() + Api.str(game, "cover"));
            info.addProperty("package_name", Api.str(game, "package_name"));
            info.addProperty("down_url", api.getBaseUrl() + Api.str(game, "down_url"));
            info.addProperty("get_point_mark", 1);
            body += "<button onclick=\"bridge('download'," + esc(jsString(info.toString())) + ")\">下载游戏，安装得积分</button>";
        }
        return page(Api.str(activity, "title"), body);
    }

    private static Backend.Answer game(Api api, String id)
    {
        JsonObject game = api.game(id);
        if (game == null)
        {
            return null;
        }
        String body = "<img src=\"" + api.getBaseUrl() + esc(Api.str(game, "cover")) + "\">"
                + "<p>" + esc(Api.str(game, "description")) + "</p>" + Api.str(game, "content");
        if ("1".equals(Api.str(game, "is_expect")))
        {
            JsonObject order = new JsonObject();
            order.addProperty("gameId", id);
            order.addProperty("downTime", Api.str(game, "down_time"));
            order.addProperty("gameName", Api.str(game, "name"));
            body += "<p>预计上线：" + date(Api.num(game, "first_time")) + "</p>"
                    + "<button onclick=\"bridge('game_order_2'," + esc(jsString(order.toString())) + ")\">预约</button>"
                    + "<button onclick=\"bridge('add_shortcut','')\">添加到桌面</button>";
        }
        else
        {
            body += "<p><a href=\"" + api.getBaseUrl() + esc(Api.str(game, "down_url")) + "\">下载</a></p>";
        }
        return page(Api.str(game, "name"), body);
    }

    /** Invitation page: a friend registers with the inviter's uidcode (code first, then password). */
    private static Backend.Answer invite(Api api, Store store, Backend.Call c)
    {
        String uidcode = c.get("uidcode");
        Store.User inviter = store.userByUidcode(uidcode);
        if (inviter == null)
        {
            return page("邀请注册", "<p>邀请链接无效</p>");
        }
        String hidden = "<input type=\"hidden\" name=\"uidcode\" value=\"" + esc(uidcode) + "\">";
        String codeForm = "<form method=\"post\" action=\"invite\">" + hidden
                + "<input type=\"hidden\" name=\"step\" value=\"code\">手机号 <input name=\"mobile\">"
                + "<button type=\"submit\">获取验证码</button></form>";
        String intro = "<p>" + esc(inviter.username) + " 邀请您加入游戏盒</p>";
        if (!"POST".equals(c.method))
        {
            return page("邀请注册", intro + codeForm);
        }
        if ("code".equals(c.get("step")))
        {
            Backend.Call send = new Backend.Call();
            send.path = "api/sms/send";
            send.params.put("mobile", c.get("mobile"));
            send.params.put("type", "reg");
            JsonObject sent = com.google.gson.JsonParser.parseString(
                    new String(Accounts.answer(api, store, send).body, java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (sent.get("status").getAsInt() != 1)
            {
                return page("邀请注册", intro + "<p>" + esc(Api.str(sent, "info")) + "</p>" + codeForm);
            }
            return page("邀请注册", intro + "<form method=\"post\" action=\"invite\">" + hidden
                    + "<input type=\"hidden\" name=\"step\" value=\"register\">"
                    + "<input type=\"hidden\" name=\"mobile\" value=\"" + esc(c.get("mobile")) + "\">"
                    + "<input type=\"hidden\" name=\"verify_token\" value=\""
                    + esc(Api.str(sent.getAsJsonObject("data"), "token")) + "\">"
                    + "验证码 <input name=\"code\"> 密码 <input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">注册</button></form>");
        }
        Backend.Call register = new Backend.Call();
        register.path = "api/users/register";
        register.params.putAll(c.params);
        JsonObject result = com.google.gson.JsonParser.parseString(
                new String(Accounts.answer(api, store, register).body, java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (result.get("status").getAsInt() != 1)
        {
            return page("邀请注册", intro + "<p>" + esc(Api.str(result, "info")) + "</p>" + codeForm);
        }
        return page("邀请注册", "<p>注册成功，快去下载游戏盒登录吧</p>");
    }

    /** A JavaScript string literal holding text. */
    private static String jsString(String text)
    {
        return new com.google.gson.JsonPrimitive(text).toString();
    }

    private static String date(long seconds)
    {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }
}
