/*
 * Names a pay-record table and its columns, and offers two schemas for it. The first CREATE
 * statement has the base columns. CREATE_TABLE_SQL_V2 adds payMode and providerid. The two ALTER
 * statements each add one of those columns to a table made by the first statement. A table made
 * with V2 already has both columns, so running either ALTER on it fails with a duplicate-column
 * error. A first-schema table needs both ALTERs to match V2.
 */
package com.sdk.plugable.game.model;

public class RecordDataTable {

	/**
	 * Both CREATE statements and both ALTER statements use this name, so only one of the two
	 * schemas can exist at a time.
	 */
	public static final String TABLE_NAME = "RecordDataTableEx";

	// columns
	public static final String ID = "_id";
	public static final String TYPE = "type";
	public static final String BEGIN_TIME = "beginTime";
	public static final String IMSI = "imsi";
	public static final String ICCID = "iccid";
	public static final String PAY_RESULT = "payResult";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String ORDER_ID = "orderId";
	public static final String THREAD_SDK_RESULT = "threadSDKResult";
	public static final String CALLBACK_RESULT = "callbackResult";
	public static final String SOUTH_ORDER_ID = "southOrderId";
	/**
	 * The column names match the fields of RecordModelEx.
	 */
	public static final String DATA_RESULT = "dataResult";
	public static final String PORTAL_RESULT = "portalResult";
	public static final String SEND_MESSAGE_RESULT = "sendMessageResult";
	

	// database
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(TYPE).append(" text,").append(BEGIN_TIME).append(" text,")
			.append(IMSI).append(" text,").append(ICCID).append(" text,")
			.append(PAY_RESULT).append(" text,").append(TRANSACTION_ID).append(" text,")
			.append(ORDER_ID).append(" text,").append(THREAD_SDK_RESULT).append(" text,")
			.append(CALLBACK_RESULT).append(" text,").append(SOUTH_ORDER_ID).append(" text,")
			.append(DATA_RESULT).append(" text,").append(PORTAL_RESULT).append(" text,")
			.append(SEND_MESSAGE_RESULT).append(" text").append(")");

	/**
	 * These two columns belong only to the V2 schema and the ALTER statements, not to
	 * CREATE_TABLE_SQL.
	 */
	public static final String PAY_MODE = "payMode";
	/**
	 * The column name is all lower case, providerid, unlike the camel-case constant name.
	 */
	public static final String PROVIDER_ID = "providerid";
	
	/**
	 * This repeats every base column in the same order, then payMode and providerid. A table built
	 * this way has the same layout as a first-schema table after both ALTERs.
	 */
	public static final StringBuffer CREATE_TABLE_SQL_V2 = new StringBuffer()
	.append("create table ").append(TABLE_NAME)
	.append("(").append(ID).append(" INTEGER primary key autoincrement,")
	.append(TYPE).append(" text,").append(BEGIN_TIME).append(" text,")
	.append(IMSI).append(" text,").append(ICCID).append(" text,")
	.append(PAY_RESULT).append(" text,").append(TRANSACTION_ID).append(" text,")
	.append(ORDER_ID).append(" text,").append(THREAD_SDK_RESULT).append(" text,")
	.append(CALLBACK_RESULT).append(" text,").append(SOUTH_ORDER_ID).append(" text,")
	.append(DATA_RESULT).append(" text,").append(PORTAL_RESULT).append(" text,")
	.append(SEND_MESSAGE_RESULT).append(" text,").append(PAY_MODE).append(" text,")
	.append(PROVIDER_ID).append(" text").append(")");		
	
	/**
	 * The ALTER statements end with a trailing space after text; SQL ignores it.
	 */
	public static final StringBuffer ADD_PAY_MODE_COLUMN_SQL = new StringBuffer()
	.append("Alter Table ").append(TABLE_NAME) 
	 .append(" ADD COLUMN ").append(PAY_MODE) 
	 .append(" text ");
	
	/**
	 * Each statement adds one column, so migrating an old table needs both statements, one call
	 * each.
	 */
	public static final StringBuffer ADD_PROVIDER_ID_COLUMN_SQL = new StringBuffer()
	.append("Alter Table ").append(TABLE_NAME) 
	 .append(" ADD COLUMN ").append(PROVIDER_ID) 
	 .append(" text ");
	
}
