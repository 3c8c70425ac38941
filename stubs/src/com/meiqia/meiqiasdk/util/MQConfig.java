// Stand-in for the Meiqia chat SDK (not served by any registry): start-up and the settings the
// app writes. init succeeds at once with a client id of this install; ui.backIconResId is the
// back icon of the stand-in chat screen. a and b are kept as the app sets them; the stand-in
// reads neither.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig
{
    public static boolean a;

    public static boolean b;

    private static String clientId;

    public static class ui
    {
        /**
         * Drawable resource of the chat screen's back button; 0 shows a text arrow.
         */
        public static int backIconResId;
    }

    public static void init(Context context, String appKey, OnInitCallback callback)
    {
        if (clientId == null)
        {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(clientId);
    }
}
