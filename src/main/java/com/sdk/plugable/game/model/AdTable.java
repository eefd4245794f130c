/*
 * Names an ad table and its columns, and builds its CREATE TABLE statement from those constants.
 * The statement lists linkType before adType, so the column order in the table differs from the
 * order of the constants.
 */
package com.sdk.plugable.game.model;

public class AdTable {

	public static final String TABLE_NAME = "AdTable";
	
	// columns
	public static final String ID = "_id";
	/**
	 * Stored as an integer column, so ordering on it is numeric rather than textual.
	 */
	public static final String ORDER = "_order";
	public static final String PIC_URL = "picUrl";
	public static final String LINK = "link";
	public static final String AD_TYPE = "adType";
	public static final String LINK_TYPE = "linkType";
	public static final String FILE_PATH = "filePath";
	
	// database
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(ORDER).append(" integer,").append(PIC_URL).append(" text,")
			.append(LINK).append(" text,").append(LINK_TYPE).append(" integer,")
			.append(AD_TYPE).append(" integer,")
			.append(FILE_PATH).append(" text").append(")");
}
