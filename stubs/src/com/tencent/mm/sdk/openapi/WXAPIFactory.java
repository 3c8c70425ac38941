// Stand-in for the WeChat open SDK, old com.tencent.mm.sdk package (not served by any
// registry). No WeChat client stands behind the API it makes: nothing can be sent (sendReq
// keeps the request in lastRequest and answers false). WeChat answers by starting the
// WXEntryActivity; handleIntent builds a share's answer from that intent: its errCode is the
// int extra EXTRA_ERR_CODE (0 success, -2 cancelled), and none given is a cancel. Only a test
// may call setNextSendResult(true), which makes the next sendReq answer that WeChat took the request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory
{
    /**
     * The last request handed to sendReq (the request the app built), or null.
     */
    public static BaseReq lastRequest;

    /** Extra of the intent that starts the WXEntryActivity: WeChat's error code for the share. */
    public static final String EXTRA_ERR_CODE = "wx_err_code";

    private static boolean nextSendResult;

    /**
     * Only a test may call this: the next sendReq answers result.
     */
    public static void setNextSendResult(boolean result)
    {
        nextSendResult = result;
    }

    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId, context and checkSignature are ignored here, while the real SDK uses checkSignature
     * to verify the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
    {
        return new IWXAPI()
        {
            @Override
            public boolean sendReq(BaseReq req)
            {
                lastRequest = req;
                boolean result = nextSendResult;
                nextSendResult = false;
                return result;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                // Every intent counts as a share answer, onReq is never called and the result is
                // always true, whereas the real SDK returns false for an intent WeChat did not
                // send.
                BaseResp resp = new BaseResp()
                {
                    @Override
                    public int getType()
                    {
                        return TYPE_SEND_MESSAGE_TO_WX;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
