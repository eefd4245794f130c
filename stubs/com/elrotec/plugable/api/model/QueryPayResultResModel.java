/*
 * Stand-in for the platform payment-service plug-in's answer to a payment query (another plug-in
 * of the platform, billing, not rebuilt here): the fields SwitchDataUtil.toPaymentState reads, all
 * as text.
 */
package com.elrotec.plugable.api.model;

public class QueryPayResultResModel {
    public String amount;
    public String chargeAmount;
    public String chargeAmountExclVAT;
    public String chargeAmountIncVAT;
    public String consumeStreamId;
    public String country;
    public String currency;
    public String productDesc;
    public String productId;
    public String note;
    public String isTest;
    public String payChannel;
    public String share;
    public String productName;
    public String thirdAppId;
    public String tradeNo;
    public String tradeStatus;

    public String getAmount() {
        return amount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getChargeAmountExclVAT() {
        return chargeAmountExclVAT;
    }

    public String getChargeAmountIncVAT() {
        return chargeAmountIncVAT;
    }

    public String getConsumeStreamId() {
        return consumeStreamId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getNote() {
        return note;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getShare() {
        return share;
    }

    public String getProductName() {
        return productName;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }
}
