/*
 * Part of the backend replacement (stands in for the app's own server): its data file and the
 * state it keeps in memory from what the app sends.
 */
package com.game.alarm.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data file (read once) and the in-memory state. Callers synchronize on the store.
 */
public class Store
{
    /** The data file, with every x_days field turned into x_time (unix seconds). */
    final JsonObject data;

    final Map<String, JsonObject> games = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> gifts = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> firstpays = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> activities = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> albums = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> notices = new LinkedHashMap<String, JsonObject>();

    /** Codes still to hand out, per gift id. */
    final Map<String, List<String>> giftCodes = new HashMap<String, List<String>>();
    /** Coupons still to hand out, per first-pay id. */
    final Map<String, Integer> firstpayLeft = new HashMap<String, Integer>();

    final Map<String, User> usersByUid = new LinkedHashMap<String, User>();
    final Map<String, User> usersByMobile = new HashMap<String, User>();
    final Map<String, User> usersByToken = new HashMap<String, User>();

    /** Verification codes by mobile (the last one sent to each). */
    final Map<String, Code> codesByMobile = new HashMap<String, Code>();
    String lastCode;

    /** Top-up orders by sn. */
    final Map<String, Orders.Order> orders = new LinkedHashMap<String, Orders.Order>();
    final List<Question> questions = new ArrayList<Question>();
    final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Uploaded files served back under their path ("uploads/…"). */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Parameters of every request, per path. */
    final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

    private int nextUid = 10001;
    private int nextId = 1;

    Store(File dataFile) throws IOException
    {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        convertDays(data, todayStart());
        index("games", games);
        index("gifts", gifts);
        index("firstpays", firstpays);
        index("activities", activities);
        index("albums", albums);
        index("notices", notices);
        for (JsonObject gift : gifts.values())
        {
            List<String> codes = new ArrayList<String>();
            for (JsonElement code : gift.getAsJsonArray("codes"))
            {
                codes.add(code.getAsString());
            }
            giftCodes.put(gift.get("id").getAsString(), codes);
        }
        for (JsonObject firstpay : firstpays.values())
        {
            firstpayLeft.put(firstpay.get("id").getAsString(), Integer.parseInt(firstpay.get("num").getAsString()));
        }
        for (JsonElement seed : data.getAsJsonArray("users"))
        {
            JsonObject user = seed.getAsJsonObject();
            User created = createUser(user.get("mobile").getAsString(), user.get("password").getAsString());
            created.username = user.get("username").getAsString();
        }
    }

    private void index(String name, Map<String, JsonObject> map)
    {
        for (JsonElement element : data.getAsJsonArray(name))
        {
            JsonObject object = element.getAsJsonObject();
            map.put(object.get("id").getAsString(), object);
        }
    }

    /** Midnight today, local time, in unix seconds. */
    static long todayStart()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    /** x_days: n becomes x_time: today 10:00 plus n days. */
    private static void convertDays(JsonElement element, long today)
    {
        if (element.isJsonArray())
        {
            for (JsonElement child : element.getAsJsonArray())
            {
                convertDays(child, today);
            }
        }
        else if (element.isJsonObject())
        {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<String>(object.keySet()))
            {
                JsonElement value = object.get(key);
                if (key.endsWith("_days") && value.isJsonPrimitive())
                {
                    long time = today + value.getAsLong() * 86400 + 10 * 3600;
                    object.addProperty(key.substring(0, key.length() - "_days".length()) + "_time", String.valueOf(time));
                }
                else
                {
                    convertDays(value, today);
                }
            }
        }
    }

    synchronized String newId()
    {
        return String.valueOf(nextId++);
    }

    void record(String path, Map<String, String> params)
    {
        List<Map<String, String>> list = received.get(path);
        if (list == null)
        {
            list = new ArrayList<Map<String, String>>();
            received.put(path, list);
        }
        list.add(new LinkedHashMap<String, String>(params));
    }

    User createUser(String mobile, String password)
    {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.mobile = mobile;
        user.password = password;
        user.username = mobile;
        user.uidcode = Long.toString(Long.parseLong(user.uid) * 7919 + 100000, 36).toUpperCase();
        user.createTime = now();
        usersByUid.put(user.uid, user);
        usersByMobile.put(mobile, user);
        return user;
    }

    User userByToken(String token)
    {
        return token == null || token.isEmpty() ? null : usersByToken.get(token);
    }

    User userByUidcode(String uidcode)
    {
        for (User user : usersByUid.values())
        {
            if (user.uidcode.equals(uidcode))
            {
                return user;
            }
        }
        return null;
    }

    /** A registered user. */
    public static class User
    {
        String uid;
        String uidcode;
        String mobile;
        String password;
        String username;
        /** "1" while the user may still change the name once. */
        String usernameEdit = "1";
        String avatar;
        long createTime;
        /** Cents. */
        long balance;
        int point;
        /** Who invited this user (uid), or null. */
        String inviter;
        final Set<String> tokens = new LinkedHashSet<String>();
        /** Followed (reserved) game ids, in order. */
        final Set<String> follows = new LinkedHashSet<String>();
        /** Claimed gift codes: gift id -> code, in order of claim. */
        final Map<String, String> giftCodes = new LinkedHashMap<String, String>();
        final Set<String> firstpays = new LinkedHashSet<String>();
        final List<Coupon> coupons = new ArrayList<Coupon>();
        boolean homeGiftClaimed;
        final Set<String> notesRead = new LinkedHashSet<String>();
        /** Newest first. */
        final List<Record> points = new ArrayList<Record>();
        /** Paid top-ups, newest first. */
        final List<Record> payments = new ArrayList<Record>();
        /** Task type -> the day start (unix seconds) it was last done. */
        final Map<String, Long> tasksDone = new HashMap<String, Long>();
        /** Installed game ids that earned points. */
        final Set<String> installRewards = new LinkedHashSet<String>();

        public String getUid()
        {
            return uid;
        }

        public String getMobile()
        {
            return mobile;
        }

        public String getUsername()
        {
            return username;
        }

        public int getPoint()
        {
            return point;
        }

        public Set<String> getFollows()
        {
            return follows;
        }

        public Map<String, String> getGiftCodes()
        {
            return giftCodes;
        }
    }

    /** A verification code sent to a mobile. */
    static class Code
    {
        String mobile;
        String type;
        String code;
        String token;
    }

    /** A coupon a user holds. */
    static class Coupon
    {
        String name;
        String amount;
        String gameId;
        String lockTime;
        long startTime;
        long endTime;
        boolean used;
    }

    /** A points or payment record. */
    static class Record
    {
        String id;
        String msg;
        String amount;
        long time;
        boolean hidden;
    }

    /** A question sent to customer service. */
    static class Question
    {
        String id;
        String uid;
        String game;
        String server;
        String role;
        String grade;
        String qq;
        String content;
        long createTime;
        long updateTime;
        String replyContent;
        long replyTime;
    }
}
