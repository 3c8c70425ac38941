// Stand-in for the WeChat open SDK, old com.tencent.mm.sdk package (not served by any
// registry): the request that sends a message to a WeChat chat (session) or the moments
// (timeline).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX
{
    public static class Req extends BaseReq
    {
        public static final int WXSceneSession = 0;

        public static final int WXSceneTimeline = 1;

        public String transaction;

        public WXMediaMessage message;

        public int scene;

        @Override
        public int getType()
        {
            return BaseResp.TYPE_SEND_MESSAGE_TO_WX;
        }
    }
}
