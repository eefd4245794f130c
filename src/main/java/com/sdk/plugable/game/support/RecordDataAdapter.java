/*
 * Maps TraceRecord objects to and from rows of the RecordDataTable2 table through UserDbUtils. It
 * supports insert, query and delete, either for all rows or for rows whose name column matches.
 * Writes and reads use the same column keys, including the "timestramp" spelling, so renaming a
 * column means changing both sides.
 */
package com.sdk.plugable.game.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.model.TraceRecord;

import java.util.ArrayList;

public class RecordDataAdapter {
	private static final String TAG = "RecordDataTable2Adapter";

	/**
	 * Returns -1 for a null record, otherwise whatever UserDbUtils.insertRecord returns.
	 */
	public static long insertRecord(Context context, TraceRecord record) {
		if (record == null) {
			return -1;
		}
		Logger.d(TAG, "record = " + record.timestamp + " | "
				+ record.networkType + " | " + record.singleLength + " | "
				+ record.webviewName + " | " + record.operationName + " | "
				+ record.operationPeriod + " | " + record.operationResult);
		ContentValues content = new ContentValues();
		content.put("timestramp", record.timestamp);
		content.put("networkType", record.networkType);
		content.put("singleLength", record.singleLength);
		content.put("webviewName", record.webviewName);
		content.put("operationName", record.operationName);
		content.put("operationPeriod",
				record.operationPeriod);
		content.put("operationResult",
				record.operationResult);
		// The name column is written here, but toRecord does not read it back, so queried records
		// carry no name.
		content.put("name", record.name);

		return UserDbUtils.insertRecord(context, "RecordDataTable2",
				content);
	}

	private static TraceRecord toRecord(Cursor cursor) {
		// Reads whichever row the cursor is on; callers position it first with moveToFirst or
		// moveToNext.
		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}
		TraceRecord record = new TraceRecord();
		record.timestamp = cursor.getString(cursor
				.getColumnIndex("timestramp"));
		record.networkType = cursor.getString(cursor
				.getColumnIndex("networkType"));
		record.singleLength = cursor.getString(cursor
				.getColumnIndex("singleLength"));
		record.webviewName = cursor.getString(cursor
				.getColumnIndex("webviewName"));
		record.operationName = cursor.getString(cursor
				.getColumnIndex("operationName"));
		record.operationPeriod = cursor.getString(cursor
				.getColumnIndex("operationPeriod"));
		record.operationResult = cursor.getString(cursor
				.getColumnIndex("operationResult"));
		return record;
	}

	/**
	 * query all records sorted by id
	 */
	public static ArrayList<TraceRecord> queryAllRecords(Context context) {

		ArrayList<TraceRecord> recordList = null;

		Cursor cursor = UserDbUtils.queryRecords(context,
				"RecordDataTable2", null, null, null, null, null,
				"_id");
		// Returns null, not an empty list, when the table has no rows, so callers must check for
		// null. The cursor is closed either way.
		if ((cursor != null) && (cursor.getCount() > 0)) {
			recordList = new ArrayList<TraceRecord>();

			cursor.moveToFirst();
			do {
				recordList.add(toRecord(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return recordList;
	}

	/**
	 * query the records with the given name sorted by id
	 */
	public static ArrayList<TraceRecord> queryRecordsByName(Context context,
			String categoryName) {

		ArrayList<TraceRecord> recordList = null;
		// Matches the name column exactly through a bound argument, for example "directpay" for
		// rows written by TraceReporter.reportDirectPay. Null is returned when nothing matches.
		Cursor cursor = UserDbUtils
				.queryRecords(context, "RecordDataTable2", null,
						"name = ?",
						new String[] { categoryName }, null, null,
						"_id");
		if ((cursor != null) && (cursor.getCount() > 0)) {
			recordList = new ArrayList<TraceRecord>();

			cursor.moveToFirst();
			do {
				recordList.add(toRecord(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return recordList;
	}

	/**
	 * delete all records
	 */
	public static long deleteAllRecords(Context context) {

		Logger.d(TAG, "delete");
		return UserDbUtils.deleteRecord(context,
				"RecordDataTable2", null, null);
	}

	/*
	 * delete the records with the given name
	 */
	public static long deleteRecordsByName(Context context, String categoryName) {

		Logger.d(TAG, "delete");
		// Removes only the rows whose name column equals categoryName and leaves all others.
		return UserDbUtils.deleteRecord(context,
				"RecordDataTable2",
				"name = ?",
				new String[] { categoryName });
	}

}
