package com.sdk.plugable.game.model;

/**
 * 创建订单请求：PayHttpAdapter.createPay sends these fields as the createPay query.
 */
public class BuyInfo2 {
    public String appId;		//应用ID
    public String token;
    public String secret;
    public String orderId;		//支付的游戏订单号
    public String goodsId;	    //商品ID
    public String goodsName;	    //商品名称
    public double amount;		//支付的金额
    public String description;	//商品的描述
    public String currency;		//支付的币种
    public String note;
    public String thirdAppId;	//引用的第三方应用ID
    public String thirdAppName;			//引用的第三方应用名称
    public String thirdAppPkgName;	//引用的第三方应用包名
    public String notifyUrl;		//支付回调的地址
    public String simMsisdn;
    public int simCardStatus;
    public String providerId;
    public String iccid;
    public String southAppId;
}
