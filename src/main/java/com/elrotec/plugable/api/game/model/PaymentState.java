/*
 * Holds the state of a payment order: trade number, goods id, trade status, third-party app id,
 * subject, description and amount, plus the charge details that PayResult also keeps: uin, consume
 * stream id, charge amounts with and without VAT, currency, country, share, pay channel, note and
 * test flag. Fields are private with plain accessors and no checks, and toString prints each one.
 */
package com.elrotec.plugable.api.game.model;

public class PaymentState {
	// 平台订单号
	private String tradeNo;
	// 商品id
	private String goodsID;
	// 订单状态
	private String tradeStatus;
	// 第三方游戏id
	private String thirdAppId;
	// 商品名称
	private String subject;
	// 商品描述
	private String desc;
	/**
	 * Unlike in Payment, amount starts at 0.0 here, so an amount that was never set cannot be told
	 * apart from a real zero.
	 */
	private double amount ;
	private String uin;
	private String consumeStreamId;
	/**
	 * The three charge amounts are stored separately. Nothing here keeps them consistent with each
	 * other or with amount.
	 */
	private double chargeAmount;
	private double chargeAmountIncVAT;
	private double chargeAmountExclVAT;
	private String currency;
	private String country;
	private double share;
	private String payChannel;
	private String note;
	/**
	 * isTest is a String, as in PayResult, so its values are whatever text the setter received.
	 */
	private String isTest;

	public double getAmount() {
		return amount;
	}

	public double getChargeAmount() {
		return chargeAmount;
	}

	public double getChargeAmountExclVAT() {
		return chargeAmountExclVAT;
	}

	public double getChargeAmountIncVAT() {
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

	public String getDesc() {
		return desc;
	}

	/**
	 * The product id lives in goodsID here rather than productId as in Payment, so code copying
	 * between the two must map the field names.
	 */
	public String getGoodsID() {
		return goodsID;
	}

	public String getIsTest() {
		return isTest;
	}

	public String getNote() {
		return note;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public double getShare() {
		return share;
	}

	public String getSubject() {
		return subject;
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

	public String getUin() {
		return uin;
	}

	/**
	 * Any double is accepted, including negatives and 0.0.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public void setChargeAmountExclVAT(double chargeAmountExclVAT) {
		this.chargeAmountExclVAT = chargeAmountExclVAT;
	}

	public void setChargeAmountIncVAT(double chargeAmountIncVAT) {
		this.chargeAmountIncVAT = chargeAmountIncVAT;
	}

	public void setConsumeStreamId(String consumeStreamId) {
		this.consumeStreamId = consumeStreamId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setShare(double share) {
		this.share = share;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * The trade status is free text. No set of allowed values is enforced here.
	 */
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	/**
	 * Renders as PaymentState{tradeNo='T1', goodsID='null', ...}. String fields are wrapped in
	 * single quotes, so a null shows as 'null', while number fields print bare, e.g. amount=0.0 on
	 * a new object.
	 */
	@Override
	public String toString() {
		return "PaymentState{"
				+ "tradeNo='" + tradeNo + '\''
				+ ", goodsID='" + goodsID + '\''
				+ ", tradeStatus='" + tradeStatus + '\''
				+ ", thirdAppId='" + thirdAppId + '\''
				+ ", subject='" + subject + '\''
				+ ", desc='" + desc + '\''
				+ ", amount=" + amount
				+ ", uin='" + uin + '\''
				+ ", consumeStreamId='" + consumeStreamId + '\''
				+ ", chargeAmount=" + chargeAmount
				+ ", chargeAmountIncVAT=" + chargeAmountIncVAT
				+ ", chargeAmountExclVAT=" + chargeAmountExclVAT
				+ ", currency='" + currency + '\''
				+ ", country='" + country + '\''
				+ ", share=" + share
				+ ", payChannel='" + payChannel + '\''
				+ ", note='" + note + '\''
				+ ", isTest='" + isTest + '\''
				+ '}';
	}
}
