package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

/**
 * 支付请求
 */
public class PayRequest implements ValueProvider {
    public String appId;		//应用ID,盒子的标识
    public String token;
    public String authToken;
    public String orderId;		//支付的游戏订单号
    public  String goodsId;	    //商品ID
    public  String goodsName;	    //商品名称
    public double amount;		//支付的金额
    public String description;	//商品的描述
    public String currency;		//支付的币种：人民币RMB
    public String note;		//商户ID,游戏的标识
    public String thirdAppId;	//引用的第三方应用ID
    public String thirdAppName;			//引用的第三方应用名称
    public String thirdAppPkgName;	//引用的第三方应用包名
    public String notifyUrl;		//支付回调的地址
    public String simMsisdn;
    public int simCardStatus;
    public int orientation;

    /**
     * Every field is always written. Null strings become the text "null", and the ints go out in
     * decimal, with 0 when unset.
     */
    @Override
    public String getName() {
        StringBuffer sb = new StringBuffer();
        sb.append("<payReq>");
        sb.append("<appID>").append(appId).append("</appID>");
        sb.append("<token>").append(token).append("</token>");
        sb.append("<authToken>").append(authToken).append("</authToken>");
        sb.append("<orderID>").append(orderId).append("</orderID>");
        sb.append("<goodsID>").append(goodsId).append("</goodsID>");
        sb.append("<goodsName>").append(goodsName).append("</goodsName>");
        // amount is a double, so it is written in Double.toString form: 10 goes out as "10.0", and
        // 0.1 as "0.1".
        sb.append("<amount>").append(amount).append("</amount>");
        sb.append("<desc>").append(description).append("</desc>");
        sb.append("<currency>").append(currency).append("</currency>");
        sb.append("<note>").append(note).append("</note>");
        sb.append("<thirdAppID>").append(thirdAppId).append("</thirdAppID>");
        sb.append("<thirdAppName>").append(thirdAppName).append("</thirdAppName>");
        sb.append("<thirdAppPkgname>").append(thirdAppPkgName).append("</thirdAppPkgname>");
        sb.append("<notifyURL>").append(notifyUrl).append("</notifyURL>");

        // simMsisdn and simCardStatus are written even when unset, as "null" and 0.
        sb.append("<simMsisdn>").append(simMsisdn).append("</simMsisdn>");
        sb.append("<simCardStatus>").append(simCardStatus).append("</simCardStatus>");

        sb.append("<orientation>").append(orientation).append("</orientation>");
        sb.append("</payReq>");
        return sb.toString();
    }
}
