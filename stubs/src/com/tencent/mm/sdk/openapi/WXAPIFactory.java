// Stand-in for the WeChat open SDK, old com.tencent.mm.sdk package (not served by any
// registry). No WeChat client stands behind the API it makes: nothing can be sent (sendReq
// answers false), and an answer handed to the WXEntryActivity is read as a share the user
// cancelled. Nothing ever reports success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory
{
    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
    {
        return new IWXAPI()
        {
            @Override
            public boolean sendReq(BaseReq req)
            {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                BaseResp resp = new BaseResp()
                {
                    @Override
                    public int getType()
                    {
                        return TYPE_SEND_MESSAGE_TO_WX;
                    }
                };
                resp.errCode = BaseResp.ERR_USER_CANCEL;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
