/*
 * Holds one order's local id, amount, subject and body, all fixed by the constructor, plus a
 * server id added later through its setter. getGenerateOrderId returns null until
 * setGenerateOrderId has run, so read that id only after the setter has been called.
 */
package com.game.alarm.beans;

/**
 * A top-up order: built on the charge screen, signed and sent to the pay server, which answers
 * with the order id it generated.
 */
public class OrderInfo {

    private String orderId;//本地订单号
    /**
     * Kept as a string, so no rounding or formatting happens here.
     */
    private String payAmount;//金额，如 "100.00"
    private String subject;
    private String body;
    private String generateOrderId;//服务端生成的订单号

    public OrderInfo(String orderId, String payAmount, String subject, String body) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.subject = subject;
        this.body = body;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }
}
