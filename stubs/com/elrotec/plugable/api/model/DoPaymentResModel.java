/*
 * Stand-in for the platform payment-service plug-in's answer to a payment (another plug-in of the
 * platform, billing, not rebuilt here): the fields SwitchDataUtil.toPayResult reads.
 */
package com.elrotec.plugable.api.model;

public class DoPaymentResModel {
    public String currency;
    public Double amount;
    public Double amountExcludeVAT;
    public String consumeStreamId;
    public String note;
    public Double share;
    public String payChannel;
    public String country;
    public String isTest;

    public String getCurrency() {
        return currency;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getAmountExcludeVAT() {
        return amountExcludeVAT;
    }

    public String getConsumeStreamId() {
        return consumeStreamId;
    }

    public String getNote() {
        return note;
    }

    public Double getShare() {
        return share;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getCountry() {
        return country;
    }

    public String getIsTest() {
        return isTest;
    }
}
