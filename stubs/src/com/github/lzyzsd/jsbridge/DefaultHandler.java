// Working replacement for the lzyzsd JsBridge library (not served by any registry): the handler
// of messages that name no registered handler. It answers with an empty string.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler
{
    @Override
    public void handler(String data, CallBackFunction function)
    {
        if (function != null)
        {
            // The library's DefaultHandler answers "DefaultHandler response data" here instead.
            function.onCallBack("");
        }
    }
}
