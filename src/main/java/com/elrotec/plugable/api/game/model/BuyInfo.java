/*
 * Describes a purchase: product id, name, description, original and current price, quantity and a
 * serial. Fields are private with plain accessors and no checks. The description has two accessor
 * pairs over one field.
 */
package com.elrotec.plugable.api.game.model;

public class BuyInfo {

	private String productId;
	private String productName;
	private String payDescription;
	private double productOrginalPrice;
	private double productPrice;
	private int count;
	private String serial;

	public int getCount() {
		return count;
	}

	
	/**
	 * Reads the same payDescription field as getPayDescription, so the two getters always agree.
	 */
	public String getDescription() {
		return payDescription;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public String getSerial() {
		return serial;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Writes payDescription, the same field setPayDescription writes, so whichever is called last
	 * wins.
	 */
	public void setDescription(String payDescription) {
		this.payDescription = payDescription;
	}
	
	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The price is stored as a double with no check, so a negative or zero value is kept as given.
	 */
	public void setProductOrginalPrice(double orginalPrice) {
		this.productOrginalPrice = orginalPrice;
	}

	public void setProductPrice(double price) {
		this.productPrice = price;
	}

	/**
	 * Stores the serial passed in, which getSerial returns unchanged.
	 */
	public void setSerial(String cpOrderSerial) {
		this.serial = cpOrderSerial;
	}

}
