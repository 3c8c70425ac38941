// Stand-in for the SwiftPass payment SDK (not served by any registry): the trade type names.
package com.switfpass.pay;

public class MainApplication
{
    /**
     * Trade type of a WeChat payment made through a web page.
     */
    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
