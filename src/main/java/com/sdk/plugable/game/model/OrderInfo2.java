/*
 * Holds an order lookup result: a result code, a description and one OrderDetail with the goods,
 * price, VAT, payment and billing fields.
 */
package com.sdk.plugable.game.model;

/**
 * 订单信息
 */
public class OrderInfo2 {
	
	public int resultCode;
	
	public String desc;
	
	/**
	 * Created eagerly, so detail is never null on a fresh instance.
	 */
	public OrderDetail detail = new OrderDetail();
	
	/**
	 * A non-static inner class, so a standalone OrderDetail can only be made through an OrderInfo2
	 * instance, as outer.new OrderDetail().
	 */
	public class OrderDetail {
		
		/**
		 * 订单ID
		 */
		public String orderId;
		
		/**
		 * 商品ID
		 */
		public String goodsId;
		
		/**
		 * 商品名称
		 */
		public String goodsName;
		
		/**
		 * 商品描述
		 */
		public String goodsDesc;
		
		/**
		 * 支付币种
		 */
		public String currency;		
		
		/**
		 * 金额
		 */
		public double amount;
		
		/**
		 * 支付类型
		 */
		public String payType;
		
		/**
		 * 支付数量
		 */
		public int quantity;
		
		/**
		 * 支付通知结果回调地址
		 */
		public String notifyUrl;
		
		/**
		 * 包含VAT的费用
		 */
		public double priceIncVat;
		
		/**
		 * 不包含VAT的费用
		 */
		public double priceExclVat;
		
		/**
		 * 增值税率
		 */
		public double vatRate;
		
		/**
		 * 尾数折扣
		 */
		public double discount;
		
		/**
		 * 尾数折扣前的金额
		 */
		public String originalPrice;
		
		/**
		 * 第三方应用ID
		 */
		public String appId;
		
		/**
		 * 用户ID
		 */
		public String userId;
		
		/**
		 * 支付令牌
		 */
		public String payToken;
		
		/**
		 * 站点
		 */
		public String channel;
		
		/**
		 * SDK版本
		 */
		public String extra;
		
		/**
		 * 签名
		 */
		public String sign;
		
		/**
		 * SDK版本
		 */
		public String remark;

		// getOrder's reply (PayHttpAdapter.parseOrderResult)
		public String price;
		/**
		 * count is a double here while quantity above is an int, so the two quantity fields need
		 * separate handling.
		 */
		public double count;
		public String consumeStreamId;
		public String payAccount;
		public String country;
		public String note;
		public String isTest;
		public String description;
		/**
		 * orderStatus is an int, unlike most identifiers here, which are Strings.
		 */
		public int orderStatus;
		public double chargeAmount;
		public double chargeAmountIncVat;
		public double chargeAmountExclVat;
		public double share;
		public String thirdAppId;
		public String payChannel;
	}


	
}
