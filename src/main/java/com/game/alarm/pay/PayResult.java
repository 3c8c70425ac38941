/*
 * Pulls the resultStatus value out of a payment result string; the value stays null when the
 * string is empty or has no such entry.
 */
package com.game.alarm.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        // Example: "resultStatus={9000};memo={}" yields item "resultStatus={9000}", end 18 and
        // status "9000"; if several items match, the last wins.
        for (String item : rawResult.split(";")) {
            int end = item.lastIndexOf("}");
            if (item.startsWith(prefix) && end >= prefix.length()) {
                resultStatus = item.substring(prefix.length(), end);
            }
        }
    }

    /**
     * 9000 支付成功，8000 结果确认中，其他为失败或取消
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
