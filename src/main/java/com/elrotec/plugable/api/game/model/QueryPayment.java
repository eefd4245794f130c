/*
 * Input for a payment lookup, holding the third-party app id and the trade number. toString prints
 * both, e.g. QueryPayment [ tradeNo=null, thirdAppId=null ] before anything is set.
 */
package com.elrotec.plugable.api.game.model;

public class QueryPayment {


    //查询函数入参，第三方游戏id
    private String thirdAppId;
    //查询函数入参，支付订单号
    private String tradeNo;
    

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    @Override
    public String toString() {
        return "QueryPayment" + " [ tradeNo=" + tradeNo + ", thirdAppId="
                + thirdAppId + " ]";
    }

}
