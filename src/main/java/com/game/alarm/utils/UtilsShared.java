/*
 * Reads and writes small app settings in one private SharedPreferences file. User info is stored
 * as JSON through UtilsJson, search history as a JSON array string, and flags as booleans. Every
 * write uses apply, which returns before the data reaches disk, while later reads in the same
 * process already see the new value. Most methods take a Context; the gift popup ones use
 * App.getAppContext().
 */
package com.game.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * SharedPreferences 中保存的数据：当前用户（JSON）、密码、手机号、搜索历史、首页礼包弹窗标记、
 * 已点过的活动弹窗 id
 */
public class UtilsShared
{
    private static final String PREFS_NAME = "game_alarm";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_GIFT_POPUP_ALLOWED = "gift_popup_allowed";
    private static final String KEY_GIFT_POPUP_CLAIMED = "gift_popup_claimed";
    private static final String KEY_GIFT_POPUP_CLOSED = "gift_popup_closed";
    private static final String KEY_ACTIVITY_ID = "activity_id";

    private static SharedPreferences prefs(Context context)
    {
        // The same name always yields the same file, so every method here shares one set of data.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的用户；没有时为 null
     */
    public static UserBean.UserInfo getUserInfo(Context context)
    {
        // A missing key gives null, which fromJson returns as null; stored JSON that cannot be
        // parsed also yields null.
        return UtilsJson.fromJson(prefs(context).getString(KEY_USER_INFO, null), UserBean.UserInfo.class);
    }

    /**
     * 保存用户，同时记下其手机号（退出登录后仍保留，用于登录界面）
     */
    public static void saveUserInfo(Context context, UserBean.UserInfo userInfo)
    {
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_USER_INFO, UtilsJson.toJson(userInfo));
        // An empty mobile leaves the previously saved phone number unchanged.
        if (!TextUtils.isEmpty(userInfo.getMobile()))
            editor.putString(KEY_PHONE, userInfo.getMobile());
        // apply stores both edits together.
        editor.apply();
    }

    public static void savePassword(Context context, String password)
    {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * @return 最近登录用户的手机号；没有时为 null
     */
    public static String getPhone(Context context)
    {
        return prefs(context).getString(KEY_PHONE, null);
    }

    /**
     * 退出登录：删除保存的用户和密码
     */
    public static void clearLoginInfo(Context context)
    {
        // KEY_PHONE is not removed, so getPhone still returns the last number after logout.
        prefs(context).edit().remove(KEY_USER_INFO).remove(KEY_PASSWORD).apply();
    }

    public static void saveSearchHistory(Context context, ArrayList<String> history)
    {
        // The list order is kept in the JSON array and restored in the same order by
        // getSearchHistory.
        prefs(context).edit().putString(KEY_SEARCH_HISTORY, new JSONArray(history).toString()).apply();
    }

    /**
     * @return 搜索历史，没有时为空列表
     */
    public static ArrayList<String> getSearchHistory(Context context)
    {
        ArrayList<String> history = new ArrayList<String>();
        try
        {
            // The "[]" default gives an empty list before anything is saved. If stored data is not
            // a valid array, the exception is printed and the entries read so far are returned.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_SEARCH_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++)
                history.add(array.getString(i));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return history;
    }

    public static void clearSearchHistory(Context context)
    {
        prefs(context).edit().remove(KEY_SEARCH_HISTORY).apply();
    }

    /**
     * 首页礼包弹窗是否开启，默认开启
     */
    public static boolean isGiftPopupAllowed()
    {
        // Defaults to true when the flag has never been written.
        return prefs(App.getAppContext()).getBoolean(KEY_GIFT_POPUP_ALLOWED, true);
    }

    public static boolean isGiftPopupClaimed()
    {
        return prefs(App.getAppContext()).getBoolean(KEY_GIFT_POPUP_CLAIMED, false);
    }

    public static void setGiftPopupClaimed(boolean claimed)
    {
        prefs(App.getAppContext()).edit().putBoolean(KEY_GIFT_POPUP_CLAIMED, claimed).apply();
    }

    public static boolean isGiftPopupClosed()
    {
        return prefs(App.getAppContext()).getBoolean(KEY_GIFT_POPUP_CLOSED, false);
    }

    public static void setGiftPopupClosed(boolean closed)
    {
        prefs(App.getAppContext()).edit().putBoolean(KEY_GIFT_POPUP_CLOSED, closed).apply();
    }

    /**
     * 记下用户点过的活动弹窗 id
     */
    public static void saveActivityId(Context context, String activityId)
    {
        // Only one id is kept, so saving a new id replaces the old one, and the earlier id counts
        // as not clicked again.
        prefs(context).edit().putString(KEY_ACTIVITY_ID, activityId).apply();
    }

    /**
     * 活动弹窗只在该 id 没被点过时显示
     */
    public static boolean shouldShowActivity(Context context, String activityId)
    {
        // TextUtils.equals treats two nulls as equal, so a null id with nothing saved returns
        // false.
        return !TextUtils.equals(activityId, prefs(context).getString(KEY_ACTIVITY_ID, null));
    }
}
