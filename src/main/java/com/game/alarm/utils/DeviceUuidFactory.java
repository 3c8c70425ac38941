/*
 * Gives a per-install device ID string that is computed once and then read back from private
 * SharedPreferences. A saved value always takes priority over computing a new one.
 */
package com.game.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备惟一标识：第一次由 ANDROID_ID 生成（取不到时随机生成），之后从 SharedPreferences 读取
 */
public class DeviceUuidFactory
{
    private static final String PREFS_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private final String deviceUuid;

    public DeviceUuidFactory(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_DEVICE_ID, null);
        if (saved == null)
        {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes is deterministic, so clearing the prefs gives the same ID again
            // while ANDROID_ID is unchanged; the random fallback gives a new ID each time.
            UUID uuid = androidId != null
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))
                    : UUID.randomUUID();
            saved = uuid.toString();
            // apply writes in the background, and this instance already holds the value in memory.
            prefs.edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        deviceUuid = saved;
    }

    public String getDeviceUuid()
    {
        return deviceUuid;
    }
}
