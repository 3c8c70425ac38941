// Stand-in for the WeChat open SDK, old com.tencent.mm.sdk package (not served by any
// registry): WeChat's answer to a request. getType() is 1 for sign-in, 2 for a shared message;
// errCode is 0 for success and -2 when the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp
{
    public static final int TYPE_SEND_MESSAGE_TO_WX = 2;

    public static final int ERR_USER_CANCEL = -2;

    public int errCode;

    public String errStr;

    public abstract int getType();
}
