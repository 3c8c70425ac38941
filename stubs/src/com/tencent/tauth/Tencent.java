// Stand-in for the Tencent QQ open SDK (not served by any registry). No QQ client stands behind
// it: a share is kept in lastShareParams (the request the app built) and answered "QQ not
// installed" through onError, and a result handed back is answered as cancelled. Nothing ever
// reports success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent
{
    /**
     * Error code of a request that found no QQ client.
     */
    public static final int ERROR_NOT_INSTALLED = -1;

    /**
     * The params of the last shareToQQ / shareToQzone, or null.
     */
    public static Bundle lastShareParams;

    /**
     * Here appId and context are ignored, while the real SDK binds its instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent();
    }

    /**
     * The empty body frees nothing, whereas the real SDK releases what its instance holds.
     */
    public void releaseResource()
    {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        lastShareParams = params;
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ未安装", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        lastShareParams = params;
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ未安装", null));
    }

    /**
     * Reads the result of a QQ screen. No QQ screen exists here, so the request counts as
     * cancelled.
     */
    public static boolean handleResultData(Intent data, IUiListener listener)
    {
        listener.onCancel();
        return true;
    }
}
