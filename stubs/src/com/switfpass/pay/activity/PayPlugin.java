// Stand-in for the SwiftPass payment SDK (not served by any registry): starts the payment
// screen (PayPluginActivity, stand-in too) for a request. It answers unpaid; its result comes
// back to the activity with request code 1.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin
{
    public static final int REQUEST_CODE = 1;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg)
    {
        Intent intent = new Intent(activity, PayPluginActivity.class);
        intent.putExtra("money", msg.getMoney());
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("out_trade_no", msg.getOutTradeNo());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
