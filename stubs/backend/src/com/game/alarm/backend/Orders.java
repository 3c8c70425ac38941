/*
 * Part of the backend replacement (stands in for the app's own server): top-up orders. The
 * billing providers are stand-ins that answer "cancelled", so an order is paid only when a test
 * (or a person) calls Backend.payOrder, as the provider's notification would.
 */
package com.game.alarm.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Answers of anfan/order/create and the sign endpoints; results carry "code" and "msg".
 */
class Orders
{
    /** A created order. */
    static class Order
    {
        String sn;
        String ucid;
        /** uid of the account that gets the balance. */
        String uid;
        long cents;
        boolean paid;
    }

    private static Map<String, Order> orders(Store store)
    {
        return store.orders;
    }

    private static JsonObject answer(int code, String msg)
    {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    /**
     * Parameters (pay.DataInterface.buildSignedParams): uid = account to top up (uid, mobile or
     * user name), user_uid = the paying user, amount in yuan, order_id, subject, body, sign.
     * Answers code 34 with msg = {"anfeng_order_id", "ucid"} as a JSON string.
     */
    static JsonObject create(Api api, Store store, Backend.Call c)
    {
        Store.User payer = store.usersByUid.get(c.get("user_uid"));
        if (payer == null)
        {
            return answer(51, "请先登录");
        }
        String account = c.get("uid");
        Store.User receiver = store.usersByUid.get(account);
        if (receiver == null)
        {
            receiver = store.usersByMobile.get(account);
        }
        if (receiver == null)
        {
            for (Store.User user : store.usersByUid.values())
            {
                if (user.username.equals(account))
                {
                    receiver = user;
                }
            }
        }
        if (receiver == null && !account.isEmpty())
        {
            return answer(51, "充值帐号不存在");
        }
        long cents;
        try
        {
            cents = new BigDecimal(c.get("amount")).movePointRight(2).longValueExact();
        }
        catch (RuntimeException e)
        {
            return answer(51, "充值金额不正确");
        }
        if (cents <= 0)
        {
            return answer(51, "充值金额不正确");
        }
        Order order = new Order();
        order.sn = "SN" + System.currentTimeMillis() + store.newId();
        order.ucid = payer.uid;
        order.uid = (receiver != null ? receiver : payer).uid;
        order.cents = cents;
        orders(store).put(order.sn, order);
        JsonObject msg = new JsonObject();
        msg.addProperty("anfeng_order_id", order.sn);
        msg.addProperty("ucid", order.ucid);
        return answer(34, msg.toString());
    }

    /** alipay/sign (code 22, order string), unionpay/sign (code 40, tn), wft/wxsign (code 0, token id). */
    static JsonObject sign(Api api, Store store, Backend.Call c)
    {
        Order order = orders(store).get(c.get("sn"));
        if (order == null)
        {
            return answer(51, "订单不存在");
        }
        if (order.paid)
        {
            return answer(51, "订单已支付");
        }
        if (c.path.equals("alipay/sign"))
        {
            return answer(22, "out_trade_no=\"" + order.sn + "\"&total_fee=\"" + Api.money(order.cents) + "\"");
        }
        if (c.path.equals("unionpay/sign"))
        {
            return answer(40, "TN" + order.sn);
        }
        return answer(0, "WX" + order.sn);
    }

    /** The provider's notification: the order is paid and the balance goes up. */
    static boolean pay(Store store, String sn)
    {
        Order order = orders(store).get(sn);
        if (order == null || order.paid)
        {
            return false;
        }
        order.paid = true;
        Store.User user = store.usersByUid.get(order.uid);
        user.balance += order.cents;
        Store.Record record = new Store.Record();
        record.id = store.newId();
        record.amount = Api.money(order.cents);
        record.msg = sn;
        record.time = Store.now();
        user.payments.add(0, record);
        return true;
    }
}
