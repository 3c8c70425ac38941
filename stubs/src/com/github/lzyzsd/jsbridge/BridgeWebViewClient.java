// Working replacement for the lzyzsd JsBridge library (not served by any registry): the web
// view client of a BridgeWebView. When a page has loaded, it gives the page the script object
// WebViewJavascriptBridge (see BridgeWebView).
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike the library's client, it does not override shouldOverrideUrlLoading.
 */
public class BridgeWebViewClient extends WebViewClient
{
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        webView.injectBridgeScript();
    }
}
