/*
 * Describes a payment order: trade number, product id, subject, description, amount, currency,
 * note, the third-party app id, name and package name, and a notify URL. Fields are private with
 * plain accessors, and toString prints them all in declaration order.
 */
package com.elrotec.plugable.api.game.model;

public class Payment {
	// 平台订单号
	private String tradeNo;
	// 商品id
	private String productId;
	// 商品名称
	private String subject;
	// 商品描述
	private String desc;
	// 金额
	private double amount = -1;
	// 币种
	private String currency;
	// 备注
	private String note;
	// 第三方游戏id
	private String thirdAppId;
	// 第三方游戏的名称
	private String thirdAppName;
	// 第三方游戏的包名
	private String thirdAppPkgname;
	// 通知URL
	private String notifyURL;

	/**
	 * Returns -1 until setAmount is called, because amount starts at -1 rather than 0, so an
	 * amount that was never set differs from a set zero.
	 */
	public double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDesc() {
		return desc;
	}

	public String getNote() {
		return note;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public String getProductId() {
		return productId;
	}

	public String getSubject() {
		return subject;
	}

	public String getThirdAppId() {
		return thirdAppId;
	}

	public String getThirdAppName() {
		return thirdAppName;
	}

	public String getThirdAppPkgname(){
		return thirdAppPkgname;
	}
	
	public String getTradeNo() {
		return tradeNo;
	}

	/**
	 * Takes any double, including negatives. Nothing compares it with the -1 start value.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Stores the URL text as given, without any format check.
	 */
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public void setThirdAppName(String thirdAppName) {
		this.thirdAppName = thirdAppName;
	}

	public void setThirdAppPkgname(String thirdAppPkgname){
		this.thirdAppPkgname = thirdAppPkgname;
	}
	
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * Renders as Payment [ tradeNo=..., ..., notifyURL=... ]. A new object shows amount=-1.0 and
	 * null for every string field.
	 */
	@Override
	public String toString() {
		return "Payment" + " [ tradeNo=" + tradeNo + ", productId=" + productId
				+ ", subject=" + subject + ", desc=" + desc + ", amount="
				+ amount + ", currency=" + currency + ", note=" + note
				+ ", thirdAppId=" + thirdAppId + ", thirdAppName="
				+ thirdAppName + ", thirdAppPkgname=" + thirdAppPkgname + ", notifyURL=" + notifyURL + " ]";
	}

}
