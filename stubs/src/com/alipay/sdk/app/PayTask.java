// Stand-in for the Alipay SDK (not served by any registry). No payment can be made: pay()
// answers at once that the user cancelled (resultStatus 6001), in Alipay's result form
// "resultStatus={..};memo={..};result={..}". Only a test may set another answer, for one call,
// through setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
    public static final String STATUS_CANCELLED = "6001";

    private static String nextResultStatus;

    /**
     * The activity is ignored here; the Alipay SDK shows its payment screens over it.
     */
    public PayTask(Activity activity)
    {
    }

    /**
     * For tests only: the resultStatus the next pay() answers, e.g. "9000"; afterwards it is
     * cancelled again.
     */
    public static synchronized void setNextResult(String resultStatus)
    {
        nextResultStatus = resultStatus;
    }

    public String pay(String orderInfo)
    {
        String status;
        synchronized (PayTask.class)
        {
            status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
            nextResultStatus = null;
        }
        String memo = STATUS_CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
