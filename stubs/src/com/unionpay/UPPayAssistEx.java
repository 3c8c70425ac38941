// Stand-in for the UnionPay payment SDK (not served by any registry): starts the payment screen
// for a trade number. The screen (com.unionpay.uppay.PayActivity, stand-in too) answers
// cancelled; its result comes back to the activity with request code 10.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx
{
    public static final int REQUEST_CODE = 10;

    public static final String EXTRA_TN = "tn";

    public static final String EXTRA_MODE = "mode";

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String serverMode)
    {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, serverMode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
