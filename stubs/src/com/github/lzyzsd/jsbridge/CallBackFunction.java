// Working replacement for the lzyzsd JsBridge library (not served by any registry): answers a
// page's message; the answer goes to the callback the page gave.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction
{
    void onCallBack(String data);
}
