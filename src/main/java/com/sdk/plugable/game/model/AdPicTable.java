/*
 * Names an ad-picture table and its columns, and builds its CREATE TABLE statement from those
 * constants with an autoincrement integer key.
 */
package com.sdk.plugable.game.model;

public class AdPicTable {

	public static final String TABLE_NAME = "AdPicTable";
	
	// columns
	public static final String ID = "_id";
	public static final String PIC_URL = "picUrl";
	public static final String LINK = "link";
	/**
	 * Declared as an integer column, unlike the text columns around it.
	 */
	public static final String AD_TYPE = "adType";
	public static final String FILE_PATH = "filePath";
	
	// database
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(PIC_URL).append(" text,")
			.append(LINK).append(" text,")
			.append(AD_TYPE).append(" integer,")
			.append(FILE_PATH).append(" text").append(")");
}
