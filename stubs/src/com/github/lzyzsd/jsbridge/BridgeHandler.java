// Working replacement for the lzyzsd JsBridge library (not served by any registry): the Java
// side of a message a page sends; it may answer through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler
{
    void handler(String data, CallBackFunction function);
}
