/*
 * Holds a payment request and serialises it to a payReq XML string through getName. String fields
 * pass through escapeXml so that &, < and > in names or descriptions cannot break the element
 * structure. Numeric fields are appended directly. Unlike the list-based requests, getName never
 * returns null and always produces the full element set.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

/**
 * 支付请求
 */
public class PayRequest implements ValueProvider {
    /**
     * App, token, order and goods identifiers are all sent as text and may be null, which ends up
     * as the text null in the XML.
     */
    public String appId;		//应用ID,盒子的标识
    public String token;
    public String authToken;
    public String orderId;		//支付的游戏订单号
    public  String goodsId;	    //商品ID
    public  String goodsName;	    //商品名称
    /**
     * A double, so StringBuffer writes it in Java's default form: 10 becomes 10.0 and 0.1 stays
     * 0.1.
     */
    public double amount;		//支付的金额
    public String description;	//商品的描述
    public String currency;		//支付的币种：人民币RMB
    public String note;		//商户ID,游戏的标识
    public String thirdAppId;	//引用的第三方应用ID
    public String thirdAppName;			//引用的第三方应用名称
    public String thirdAppPkgName;	//引用的第三方应用包名
    public String notifyUrl;		//支付回调的地址
    public String simMsisdn;
    /**
     * simCardStatus and orientation are ints and are written as plain decimal numbers.
     */
    public int simCardStatus;
    public int orientation;

    @Override
    public String getName() {
        // The element order here is fixed; the receiver's parser may depend on it, so new fields
        // should be added without reordering.
        StringBuffer sb = new StringBuffer();
        sb.append("<payReq>");
        sb.append("<appID>").append(escapeXml(appId)).append("</appID>");
        sb.append("<token>").append(escapeXml(token)).append("</token>");
        sb.append("<authToken>").append(escapeXml(authToken)).append("</authToken>");
        sb.append("<orderID>").append(escapeXml(orderId)).append("</orderID>");
        sb.append("<goodsID>").append(escapeXml(goodsId)).append("</goodsID>");
        sb.append("<goodsName>").append(escapeXml(goodsName)).append("</goodsName>");
        sb.append("<amount>").append(amount).append("</amount>");
        sb.append("<desc>").append(escapeXml(description)).append("</desc>");
        sb.append("<currency>").append(escapeXml(currency)).append("</currency>");
        sb.append("<note>").append(escapeXml(note)).append("</note>");
        sb.append("<thirdAppID>").append(escapeXml(thirdAppId)).append("</thirdAppID>");
        sb.append("<thirdAppName>").append(escapeXml(thirdAppName)).append("</thirdAppName>");
        sb.append("<thirdAppPkgname>").append(escapeXml(thirdAppPkgName)).append("</thirdAppPkgname>");
        sb.append("<notifyURL>").append(escapeXml(notifyUrl)).append("</notifyURL>");

        // simMsisdn is appended as-is, not through escapeXml.
        sb.append("<simMsisdn>").append(simMsisdn).append("</simMsisdn>");
        sb.append("<simCardStatus>").append(simCardStatus).append("</simCardStatus>");

        sb.append("<orientation>").append(orientation).append("</orientation>");
        sb.append("</payReq>");
        return sb.toString();
    }

    /**
     * Replaces & first, so the & characters added by the later < and > replacements are not
     * escaped again. Example: a<b&c becomes a&lt;b&amp;c. A null input returns null, which append
     * then writes as null. Quotes are left unchanged, which is allowed inside element text.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
