/*
 * Reports a finished payment: success flag, description, order serial and goods id, name and
 * count. Fields are public and also have getters and setters, so both routes read and write the
 * same state.
 */
package com.elrotec.plugable.api.game.model;

public class PayResultInfo {
	public boolean isSuccess;
	public String payDescription;
	public String orderSerial;
	public String goodsId;
	public String goodsName;
	/**
	 * goodsCount is a double, while BuyInfo keeps its count as an int, so copying between them
	 * needs a conversion.
	 */
	public double goodsCount;

	public double getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public String getPayDescription() {
		return payDescription;
	}

	/**
	 * Returns the public isSuccess field, which is false until setSuccess(true) is called or the
	 * field is assigned directly.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setGoodsCount(double goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
