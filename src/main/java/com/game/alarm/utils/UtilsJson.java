/*
 * Converts objects to and from JSON with one shared Gson instance, which is thread-safe, and
 * returns null instead of throwing on bad input.
 */
package com.game.alarm.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转（Gson）
 */
public class UtilsJson
{
    private static final Gson gson = new Gson();

    public static String toJson(Object object)
    {
        // Gson writes a null object as the string "null".
        return gson.toJson(object);
    }

    /**
     * @return 解析出的对象；json 为 null 或不能解析时返回 null
     */
    public static <T> T fromJson(String json, Class<T> classOfT)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            // Gson returns null for an empty string. Malformed text throws JsonSyntaxException, a
            // JsonParseException, which is caught below.
            return gson.fromJson(json, classOfT);
        }
        catch (JsonParseException e)
        {
            return null;
        }
    }
}
