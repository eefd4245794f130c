/*
 * Names a table of billing-point product entries and its columns, and builds its CREATE TABLE
 * statement from those constants.
 */
package com.sdk.plugable.game.model;

/**
 *	pay3s计费点信息
 */
public class PtInfoTable {
	/**
	 * The statement reuses this name, so changing it renames the created table.
	 */
	public static final String TABLE_NAME = "PtInfoTable";
	
	// columns
	public static final String ID = "_id";
	public static final String PRODUCT_ID = "productID";
	public static final String PRODUCT_PRICE = "productPrice";
	/**
	 * priceAmount is an integer column, while productPrice is text, so the two price columns store
	 * different kinds of value.
	 */
	public static final String PRICE_AMOUNT = "priceAmount";
	public static final String PRICE_CUR_CODE = "priceCurCode";
	public static final String PRODUCT_TITLE = "productTitle";
	public static final String PRODUCT_DESCRIPTION = "productDescription";
	
	// database
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(PRODUCT_ID).append(" text,")
			.append(PRODUCT_PRICE).append(" text,")
			.append(PRICE_AMOUNT).append(" integer,")
			.append(PRICE_CUR_CODE).append(" text,")
			.append(PRODUCT_TITLE).append(" text,")
			.append(PRODUCT_DESCRIPTION).append(" text").append(")");	
}
