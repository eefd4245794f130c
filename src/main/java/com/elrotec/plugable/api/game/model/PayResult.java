/*
 * Records the outcome of a charge: trade status, uin, consume stream id, amounts with and without
 * VAT, currency, country, share, pay channel, note and a test flag. Fields are private with plain
 * accessors and no checks, and toString lists every field.
 */
package com.elrotec.plugable.api.game.model;

public class PayResult {
	private String tradeStatus;
	private String uin;
	private String consumeStreamId;

	/**
	 * The amounts are doubles, so any amount that was never set reads 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private double chargeAmount;
	private double chargeAmountIncVAT;
	private double chargeAmountExclVAT;
	private String currency;
	private String country;
	/**
	 * share is stored as given. Nothing here ties it to the charge amounts.
	 */
	private double share;
	private String payChannel;
	private String note;
	/**
	 * isTest is a String, not a boolean. Its values are not checked here.
	 */
	private String isTest;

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

	public String getTradeStatus() {
		return tradeStatus;
	}

	public String getUin() {
		return uin;
	}

	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public void setChargeAmountExclVAT(double chargeAmountExclVat) {
		this.chargeAmountExclVAT = chargeAmountExclVat;
	}

	public void setChargeAmountIncVAT(double chargeAmountIncVat) {
		this.chargeAmountIncVAT = chargeAmountIncVat;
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

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	/**
	 * Renders as PayResult [ tradeStatus=..., ..., isTest=... ] in field order, with null strings
	 * printed as null. For example, a new object shows tradeStatus=null and chargeAmount=0.0.
	 */
	@Override
	public String toString() {
		return "PayResult" + " [ tradeStatus=" + tradeStatus + ", uin=" + uin
				+ ", consumeStreamId=" + consumeStreamId + ", chargeAmount="
				+ chargeAmount + ", chargeAmountIncVAT=" + chargeAmountIncVAT
				+ ", chargeAmountExclVAT=" + chargeAmountExclVAT
				+ ", currency=" + currency + ", country=" + country
				+ ", share=" + share + ", payChannel=" + payChannel
				+ ", note=" + note + ", isTest=" + isTest + " ]";
	}

}
