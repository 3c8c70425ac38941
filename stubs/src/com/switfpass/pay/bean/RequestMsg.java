// Stand-in for the SwiftPass payment SDK (not served by any registry): the payment request the
// app fills in for PayPlugin.
package com.switfpass.pay.bean;

public class RequestMsg
{
    private double money;

    private String tokenId;

    private String outTradeNo;

    private String tradeType;

    public void setMoney(double money)
    {
        this.money = money;
    }

    public double getMoney()
    {
        return money;
    }

    public void setTokenId(String tokenId)
    {
        this.tokenId = tokenId;
    }

    public String getTokenId()
    {
        return tokenId;
    }

    public void setOutTradeNo(String outTradeNo)
    {
        this.outTradeNo = outTradeNo;
    }

    public String getOutTradeNo()
    {
        return outTradeNo;
    }

    public void setTradeType(String tradeType)
    {
        this.tradeType = tradeType;
    }

    public String getTradeType()
    {
        return tradeType;
    }
}
