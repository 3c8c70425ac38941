// Stand-in for the SwiftPass payment SDK (not served by any registry): the payment screen. No
// payment can be made, so it closes at once with the extra "resultCode" = "cancel". Only a test
// may set another answer (e.g. "success"), for one payment, through setNextResult.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPluginActivity extends Activity
{
    public static final String EXTRA_RESULT_CODE = "resultCode";

    public static final String RESULT_CANCEL = "cancel";

    private static String nextResult;

    /**
     * For tests only: what the next payment answers; afterwards it is "cancel" again.
     */
    public static synchronized void setNextResult(String resultCode)
    {
        nextResult = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String result;
        synchronized (PayPluginActivity.class)
        {
            result = nextResult != null ? nextResult : RESULT_CANCEL;
            nextResult = null;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_CODE, result);
        setResult(RESULT_CANCEL.equals(result) ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
