/*
 * Holds the name, column names and create statement for RecordDataTable: an autoincrement _id and
 * three text columns, begin, end and nextDay.
 */
package com.sdk.plugable.game.model;

public class RecordDataTableSchema {

	public static final String TABLE_NAME = "RecordDataTable";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BEGIN = "begin";
	public static final String COLUMN_END = "end";
	public static final String COLUMN_NEXT_DAY = "nextDay";

	/**
	 * The statement text is create table RecordDataTable(_id INTEGER primary key
	 * autoincrement,begin text,end text,nextDay text).
	 */
	public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME).append("(").append(COLUMN_ID)
			.append(" INTEGER primary key autoincrement,").append(COLUMN_BEGIN).append(" text,").append(COLUMN_END).append(" text,").append(COLUMN_NEXT_DAY).append(" text").append(")");

}
