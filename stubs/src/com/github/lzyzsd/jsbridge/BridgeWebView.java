// Working replacement for the lzyzsd JsBridge library (not served by any registry): a WebView
// whose pages can call handlers registered in Java.
//
// The Java side is the JavascriptInterface "JsBridgeNative" with send(handlerName, data,
// callbackId). Once a page has loaded, the script object WebViewJavascriptBridge is given to it
// (and the document event "WebViewJavascriptBridgeReady" fired):
//   WebViewJavascriptBridge.callHandler(name, data, function (answer) { ... });
//   WebViewJavascriptBridge.send(data, callback);   // to the default handler
// Data that is not a string is sent as JSON. Handlers run on the main thread; an unknown name
// goes to the default handler, or is dropped without one.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, Java cannot call page handlers (there is no send or callHandler here), and
 * messages travel through a JavascriptInterface rather than the library's URL-scheme message
 * queue.
 */
public class BridgeWebView extends WebView
{
    public static final String INTERFACE_NAME = "JsBridgeNative";

    private static final String BRIDGE_SCRIPT = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}, seq = 0;"
            + "window.WebViewJavascriptBridge = {"
            + "  callHandler: function (name, data, callback) {"
            + "    var id = '';"
            + "    if (typeof callback === 'function') { id = 'cb_' + (++seq); callbacks[id] = callback; }"
            + "    if (data == null) { data = ''; } else if (typeof data !== 'string') { data = JSON.stringify(data); }"
            + "    " + INTERFACE_NAME + ".send(name || '', data, id);"
            + "  },"
            + "  send: function (data, callback) { this.callHandler('', data, callback); },"
            + "  _answer: function (id, data) {"
            + "    var callback = callbacks[id];"
            + "    if (callback) { delete callbacks[id]; callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is null until setDefaultHandler is called, so messages with an empty name are dropped;
     * the library starts with a DefaultHandler instead.
     */
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context)
    {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler)
    {
        if (handler != null)
        {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler)
    {
        defaultHandler = handler;
    }

    void injectBridgeScript()
    {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void dispatch(String handlerName, String data, final String callbackId)
    {
        // An unregistered name falls back to the default handler here; the library drops it and
        // uses the default handler only for an empty name.
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : handlers.get(handlerName);
        if (handler == null)
        {
            handler = defaultHandler;
        }
        if (handler == null)
        {
            return;
        }
        handler.handler(data, new CallBackFunction()
        {
            @Override
            public void onCallBack(String answer)
            {
                if (!TextUtils.isEmpty(callbackId))
                {
                    evaluateJavascript("WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ", "
                            + JSONObject.quote(answer) + ");", null);
                }
            }
        });
    }

    /**
     * Called by the page's script on a thread of the WebView; the handlers run on the main thread.
     */
    public class NativeSide
    {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
