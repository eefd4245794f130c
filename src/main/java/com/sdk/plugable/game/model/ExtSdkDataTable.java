/*
 * Defines the schema of the table holding a third-party provider's id, app id and secret, plus an
 * optional pid, as column names and SQL text. Fresh databases use the variant with pid, while
 * older ones get the pid-less table and then the ALTER statement, so both paths end with the same
 * five columns.
 */
package com.sdk.plugable.game.model;

/**
 * 存储第三方sdk数据的表
 */
public class ExtSdkDataTable {

    public static final String TABLE_NAME = "ExtSDKDataTable";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PROVIDER_ID = "providerId";
    public static final String COLUMN_APP_ID = "appid";
    public static final String COLUMN_APP_SECRET = "appSecret";
    public static final String COLUMN_PID = "pid";


    /**
     * These are shared mutable StringBuffer objects read through toString(); any append would
     * change the SQL for every later user. Running ALTER_ADD_PID_SQL on a table made by
     * CREATE_TABLE_WITH_PID_SQL fails because the pid column already exists.
     */
    public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer()
            .append("create table ")
            .append(TABLE_NAME)
            .append("(")
            .append(COLUMN_ID).append(" INTEGER primary key autoincrement,")
            .append(COLUMN_PROVIDER_ID).append(" text,")
            .append(COLUMN_APP_ID).append(" text,")
            .append(COLUMN_APP_SECRET).append(" text")
            .append(")");

    public static final StringBuffer CREATE_TABLE_WITH_PID_SQL = new StringBuffer()
            .append("create table ")
            .append(TABLE_NAME)
            .append("(")
            .append(COLUMN_ID).append(" INTEGER primary key autoincrement,")
            .append(COLUMN_PROVIDER_ID).append(" text,")
            .append(COLUMN_APP_ID).append(" text,")
            .append(COLUMN_APP_SECRET).append(" text,")
            .append(COLUMN_PID).append(" text")
            .append(")");

    public static final StringBuffer ALTER_ADD_PID_SQL = new StringBuffer()
            .append("Alter Table ")
            .append(TABLE_NAME)
            .append(" ADD COLUMN ")
            .append(COLUMN_PID)
            .append(" text");
}
