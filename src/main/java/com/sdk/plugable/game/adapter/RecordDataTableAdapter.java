/*
 * Keeps begin, end and nextDay triples in the RecordDataTable table through UserDbUtils. Rows are
 * inserted whole, read back as RecordItem objects, and grouped by their nextDay value.
 * queryLastRecord returns the row with the highest _id, and updateRecord rewrites the end column
 * of rows matched by value. The list queries return null rather than an empty list when no row is
 * found.
 */
package com.sdk.plugable.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.model.RecordItem;
import com.sdk.plugable.game.support.UserDbUtils;

import java.util.ArrayList;

/**
 * DATABASE TABLE INFO: Table "RecordDataTable"
 * 
 */
public class RecordDataTableAdapter {
    private static final String TAG = "RecordDataTableAdapter";

    /**
     * The log call comes before the null check, so a null record is logged as "null" and then -1
     * is returned.
     */
    public static long insertRecord(Context context, RecordItem record) {
        Logger.d(TAG, "insert record:" + record);
        if (record == null)
            return -1;

        ContentValues contentValues = new ContentValues();
        contentValues.put("begin", record.begin);
        contentValues.put("end", record.end);
        contentValues.put("nextDay", record.nextDay);

        long result = UserDbUtils.insertRecord(context, "RecordDataTable", contentValues);
        return result;
    }

    /**
     * Reads the cursor's current row; returns null only for a null or empty cursor.
     */
    private static RecordItem parseCursor(Cursor cursor) {
        RecordItem record = null;
        if (cursor != null && cursor.getCount() > 0) {
            record = new RecordItem();
            record.begin = cursor.getString(cursor.getColumnIndex("begin"));
            record.end = cursor.getString(cursor.getColumnIndex("end"));
            record.nextDay = cursor.getString(cursor.getColumnIndex("nextDay"));
        }
        return record;
    }

    /**
     * Collects distinct nextDay values in first-seen _id order. For example, rows with nextDay A,
     * B, A give [A, B]. Each contains check scans the list, so cost grows with rows times distinct
     * values.
     */
    public static ArrayList<String> queryAllNextDays(Context context) {
        ArrayList<String> result = null;
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTable", null, null, null,
            null, null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<String>();
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    RecordItem record = parseCursor(cursor);
                    if (record != null) {
                        String nextday = record.nextDay;
                        if (!result.contains(nextday)) {
                            result.add(nextday);
                        }
                        cursor.moveToNext();
                    }
                }
                else {
                    break;
                }
            }
            while (true);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns all rows whose nextDay equals the argument, in _id order, or null when none match.
     */
    public static ArrayList<RecordItem> queryByNextDay(Context context, String nextDay) {
        ArrayList<RecordItem> result = null;
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTable", null,
            "nextDay = ?", new String[] {
                nextDay
            }, null, null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<RecordItem>();
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    RecordItem record = parseCursor(cursor);
                    result.add(record);
                    cursor.moveToNext();
                }
                else {
                    break;
                }
            }
            while (true);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Sets end to record.end on every row whose current end equals record.begin, and returns the
     * count UserDbUtils.updateRecord reports. A null record gives -1. When record.end is null, no
     * value is put into the ContentValues.
     */
    public static int updateRecord(Context context, RecordItem record) {
        if (record == null)
            return -1;
        Logger.d(TAG, "update record:" + record);
        ContentValues contentValues = new ContentValues();
        if (record.end != null) {
            contentValues.put("end", record.end);
        }
        int result = UserDbUtils.updateRecord(context, "RecordDataTable", contentValues,
            "end = ?", new String[] {
                record.begin
            });
        return result;
    }

    /**
     * On an empty table moveToLast fails, and parseCursor then returns null because the count is
     * 0. Otherwise the last row in _id order is parsed.
     */
    public static RecordItem queryLastRecord(Context context) {
        RecordItem result = null;
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTable", null, null, null,
            null, null, "_id");
        if (cursor != null) {
            cursor.moveToLast();
            result = parseCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public static long deleteAll(Context context) {
        Logger.d(TAG, "delete");
        return UserDbUtils.deleteRecord(context, "RecordDataTable", null, null);
    }

}
