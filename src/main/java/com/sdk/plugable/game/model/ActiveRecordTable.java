/*
 * Names an operation-statistics table and its columns, and builds the CREATE TABLE statement from
 * those same constants, so renaming a constant also changes the SQL.
 */
package com.sdk.plugable.game.model;

public class ActiveRecordTable {

	public static final String TABLE_NAME = "ActiveRecordTable";
	
	// columns
	public static final String ID = "_id";
	/**
	 * These column names match the element names ActiveRecordRequest writes for each operation.
	 */
	public static final String OPR_ID = "oprID";
	public static final String RESULT_CODE = "resultCode";		
	public static final String DELAY = "delay";
	public static final String COUNT = "count";
	public static final String UPDATE_TIME = "updateTime";
	
	// database
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(OPR_ID).append(" text,")
			.append(RESULT_CODE).append(" text,")			
			.append(DELAY).append(" text,")
			.append(COUNT).append(" Integer,")
			.append(UPDATE_TIME).append(" text").append(")");
}
