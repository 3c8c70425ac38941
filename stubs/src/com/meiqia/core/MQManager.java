// Stand-in for the Meiqia chat SDK (not served by any registry): the manager members the app
// calls. There is no chat service behind it, so registering succeeds at once.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

public class MQManager
{
    private static MQManager instance;

    public static void setDebugMode(boolean debug)
    {
    }

    public static synchronized MQManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MQManager();
        }
        return instance;
    }

    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback)
    {
        callback.onSuccess();
    }
}
