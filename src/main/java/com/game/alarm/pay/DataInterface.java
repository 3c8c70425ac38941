/*
 * Builds payment endpoint URLs and the signed parameter map used to create an order.
 */
package com.game.alarm.pay;

import com.game.alarm.beans.OrderInfo;
import com.game.alarm.utils.UtilsUrl;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付接口的地址与参数
 */
public class DataInterface {

    /**
     * 签名用的私钥（与 Fragment_Charge 中签名用的相同）
     */
    private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    /**
     * 支付接口地址：接口根地址后接 path，如 "anfan/order/create"
     */
    public static String buildUrl(String path) {
        // Plain concatenation, with no separator added between base and path.
        return UtilsUrl.apiBaseUrl + path;
    }

    /**
     * 创建订单的参数，按参数名排序拼成 key=value&... 后用 Rsa 签名，签名放在 "sign" 中
     *
     * @param uid     充值的账号
     * @param userUid 当前登录用户的 uid
     */
    public static Map<String, String> buildSignedParams(OrderInfo order, String uid, String userUid) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", "2");
        params.put("uid", uid);
        params.put("user_uid", userUid);
        params.put("order_id", order.getOrderId());
        params.put("amount", order.getPayAmount());
        params.put("subject", order.getSubject());
        params.put("body", order.getBody());
        StringBuilder waitForSign = new StringBuilder();
        // The TreeMap copy sorts keys, so the signed string is always
        // amount=…&body=…&order_id=…&subject=…&uid=…&user_uid=…&vid=2, whatever the HashMap order.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (waitForSign.length() > 0) {
                waitForSign.append("&");
            }
            waitForSign.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // sign is added only after the string is built, so it never covers itself.
        params.put("sign", Rsa.sign(waitForSign.toString(), PRIVATE_KEY));
        return params;
    }
}
