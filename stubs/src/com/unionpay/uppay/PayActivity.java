// Stand-in for the UnionPay payment SDK (not served by any registry): the payment screen. No
// payment can be made, so it closes at once with the extra "pay_result" = "cancel". Only a test
// may set another answer ("success" / "fail"), for one payment, through setNextResult.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity
{
    public static final String EXTRA_PAY_RESULT = "pay_result";

    public static final String RESULT_CANCEL = "cancel";

    private static String nextResult;

    /**
     * For tests only: what the next payment answers; afterwards it is "cancel" again.
     */
    public static synchronized void setNextResult(String payResult)
    {
        nextResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String result;
        synchronized (PayActivity.class)
        {
            result = nextResult != null ? nextResult : RESULT_CANCEL;
            nextResult = null;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, result);
        setResult(RESULT_CANCEL.equals(result) ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
