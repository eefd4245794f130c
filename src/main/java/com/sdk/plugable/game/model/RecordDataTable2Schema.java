/*
 * Names the SQLite table for trace records, its columns, and two statements. CREATE_TABLE_SQL
 * builds the table with eight columns, _id plus seven text columns, and leaves out name.
 * ALTER_ADD_NAME_SQL adds that column afterwards.
 */
package com.sdk.plugable.game.model;

/**
 * Table of trace records.
 */
public class RecordDataTable2Schema {

	public static final String TABLE_NAME = "RecordDataTable2";

	public static final String COLUMN_ID = "_id";
	/**
	 * The string is timestramp, so queries should use this constant rather than retype the column
	 * name.
	 */
	public static final String COLUMN_TIMESTAMP = "timestramp";
	public static final String COLUMN_NETWORK_TYPE = "networkType";
	public static final String COLUMN_SINGLE_LENGTH = "singleLength";
	public static final String COLUMN_WEBVIEW_NAME = "webviewName";
	public static final String COLUMN_OPERATION_NAME = "operationName";
	public static final String COLUMN_OPERATION_PERIOD = "operationPeriod";
	public static final String COLUMN_OPERATION_RESULT = "operationResult";
	public static final String COLUMN_NAME = "name";

	/**
	 * The statement text is create table RecordDataTable2(_id INTEGER primary key
	 * autoincrement,timestramp text,...,operationResult text). It is built once at class load and
	 * shared, so callers should read it with toString() and never append to it.
	 */
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME).append("(").append(COLUMN_ID).append(" INTEGER primary key autoincrement,")
			.append(COLUMN_TIMESTAMP).append(" text,").append(COLUMN_NETWORK_TYPE).append(" text,").append(COLUMN_SINGLE_LENGTH).append(" text,").append(COLUMN_WEBVIEW_NAME).append(" text,")
			.append(COLUMN_OPERATION_NAME).append(" text,").append(COLUMN_OPERATION_PERIOD).append(" text,").append(COLUMN_OPERATION_RESULT).append(" text").append(")");

	/**
	 * name exists only through this statement, which must run after CREATE_TABLE_SQL; SQLite
	 * rejects a second run as a duplicate column.
	 */
	public static final StringBuffer ALTER_ADD_NAME_SQL = new StringBuffer().append("Alter Table ").append(TABLE_NAME).append(" ADD COLUMN ").append(COLUMN_NAME).append(" text");

}
