/*
 * Stores and reads payment trace records in the RecordDataTableEx table through UserDbUtils, one
 * row per step of an order, linked by the orderId column and tagged by a type code. insertRecord
 * maps each RecordModelEx getter to a column, and parseCursor maps the cursor's current row back.
 * Each list query walks its cursor from the first row to the last and closes it before returning.
 * An order counts as full when a row of type "1" with its orderId exists, and deleteUnFullRecords
 * uses isFullRecord to drop every order that lacks such a row. The list queries return null, not
 * an empty list, when nothing matches.
 */
package com.sdk.plugable.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.model.RecordModelEx;
import com.sdk.plugable.game.support.UserDbUtils;

import java.util.ArrayList;

/**
 * DATABASE TABLE INFO: Table "RecordDataTableEx"
 * 
 */
public class RecordDataExTableAdapter {
    private static final String TAG = "RecordDataExTableAdapter";

    /**
     * Returns -1 for a null record without touching the database; otherwise it returns whatever
     * UserDbUtils.insertRecord reports for the new row. The record is logged through the safe
     * logger service before it is written.
     */
    public static long insertRecord(Context context, RecordModelEx record) {
        if (record == null)
            return -1;
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG,
            "insert record:" + record.toString());

        // _id is not put here. Column names must match those read in parseCursor; note
        // "threadSDKResult" and "providerid" differ in case from their getter names.
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", record.getType());
        contentValues.put("beginTime", record.getBeginTime());
        contentValues.put("imsi", record.getImsi());
        contentValues.put("iccid", record.getIccid());
        contentValues.put("payResult", record.getPayResult());
        contentValues.put("transactionId", record.getTransactionId());
        contentValues.put("callbackResult", record.getCallbackResult());
        contentValues.put("dataResult", record.getDataResult());
        contentValues.put("orderId", record.getOrderId());
        contentValues.put("portalResult", record.getPortalResult());
        contentValues.put("sendMessageResult", record.getSendMessageResult());
        contentValues.put("southOrderId", record.getSouthOrderId());
        contentValues.put("threadSDKResult", record.getThreadSdkResult());
        contentValues.put("payMode", record.getPayMode());
        contentValues.put("providerid", record.getProviderId());

        long result = UserDbUtils.insertRecord(context, "RecordDataTableEx", contentValues);
        return result;
    }

    /**
     * Reads only the row the cursor points at, so the caller must position it first. Returns null
     * only for a null or empty cursor. Every column, _id included, is read as a string.
     */
    private static RecordModelEx parseCursor(Cursor cursor) {
        RecordModelEx record = null;
        if (cursor != null && cursor.getCount() > 0) {
            record = new RecordModelEx();
            record.setId(cursor.getString(cursor.getColumnIndex("_id")));
            record.setType(cursor.getString(cursor.getColumnIndex("type")));
            record.setBeginTime(cursor.getString(cursor.getColumnIndex("beginTime")));
            record.setImsi(cursor.getString(cursor.getColumnIndex("imsi")));
            record.setIccid(cursor.getString(cursor.getColumnIndex("iccid")));
            record.setPayResult(cursor.getString(cursor.getColumnIndex("payResult")));
            record
                .setTransactionId(cursor.getString(cursor.getColumnIndex("transactionId")));
            record.setCallbackResult(cursor
                .getString(cursor.getColumnIndex("callbackResult")));
            record.setDataResult(cursor.getString(cursor.getColumnIndex("dataResult")));
            // orderId is kept only for rows of type "1". For any other type, e.g. "7", the record
            // carries an empty orderId even when the column holds a value.
            if ("1".equals(record.getType())) {
                record.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
            }
            else {
                record.setOrderId("");
            }
            record
                .setPortalResult(cursor.getString(cursor.getColumnIndex("portalResult")));
            record.setSendMessageResult(cursor
                .getString(cursor.getColumnIndex("sendMessageResult")));
            record
                .setSouthOrderId(cursor.getString(cursor.getColumnIndex("southOrderId")));
            record.setThreadSdkResult(cursor.getString(cursor
                .getColumnIndex("threadSDKResult")));
            record.setPayMode(cursor.getString(cursor.getColumnIndex("payMode")));
            record.setProviderId(cursor.getString(cursor.getColumnIndex("providerid")));
        }
        return record;
    }

    /**
     * Returns every row in _id order, or null when the table is empty or no cursor comes back.
     */
    public static ArrayList<RecordModelEx> queryAllRecords(Context context) {
        ArrayList<RecordModelEx> result = null;
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", null, null, null,
            null, null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<RecordModelEx>();
            // The loop parses a row, advances, and breaks once isAfterLast is true; for a 3-row
            // cursor it parses rows 0, 1 and 2 and breaks on the fourth check.
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    RecordModelEx record = parseCursor(cursor);
                    result.add(record);
                    cursor.moveToNext();
                }
                else {
                    break;
                }
            }
            while (true);
        }
        // Closed on every path, including the empty-result case.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Same walk as queryAllRecords, but filtered by orderId as a bound argument. Because
     * parseCursor blanks orderId for any type other than "1", only type "1" records in the result
     * show the id.
     */
    public static ArrayList<RecordModelEx> queryRecordsByOrderId(Context context, String orderId) {
        ArrayList<RecordModelEx> result = null;
        Logger.d(TAG, "queryAllRecordByOrderId");
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", null,
            "orderId = ?", new String[] {
                orderId
            }, null, null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<RecordModelEx>();
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    RecordModelEx record = parseCursor(cursor);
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
     * Returns the orderId of rows whose type is "b" or "c", with one entry per distinct id because
     * of the grouping. For example, two "b" rows and one "c" row for the same order give a single
     * entry. Returns null when nothing matches.
     */
    public static ArrayList<String> queryAllOrderIds(Context context) {
        ArrayList<String> result = null;
        Logger.d(TAG, "queryAllOrderId");
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", new String[] {
            "orderId"
        }, "type = ? or type = ? ",
            new String[] {
                "b", "c"
            }, "orderId", null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<String>();
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    result.add(cursor.getString(cursor.getColumnIndex("orderId")));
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
     * True when at least one row of type "1" has this orderId. Only the row count is checked, and
     * the cursor is closed in both branches.
     */
    public static boolean isFullRecord(Context context, String orderId) {
        Logger.d(TAG, "isFullRecord");

        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", new String[] {
                "orderId"
            },
            "type = ? and orderId = ? ",
            new String[] {
                "1", orderId
            }, null, null, "_id");
        boolean flag = false;
        if (null != cursor && cursor.getCount() > 0) {
            cursor.close();
            flag = true;
        }
        else if (cursor != null) {
            cursor.close();
        }
        return flag;
    }

    /**
     * Returns threadSDKResult from the first row, in _id order, of type "7" for this order.
     * Returns "" when no such row exists; otherwise returns whatever the column holds.
     */
    public static String queryThreadSDKResult(Context context, String orderId) {
        Logger.d(TAG, "queryThreadSDKResult");

        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", new String[] {
                "threadSDKResult"
            },
            "type = ? and orderId = ?", new String[] {
                    "7", orderId
                }, null, null, "_id");
        String result = "";
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("threadSDKResult"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //FIXME 逐条查询删除，没有使用批量删除
    public static void deleteUnFullRecords(Context context) {
        // Each distinct order triggers a count query in isFullRecord and, if it is not full, a
        // delete, so N orders cost up to 2N further database calls.
        Logger.d(TAG, "deleteUnFullRecordByOrderId");
        // Grouping by orderId yields one row per order, so each order is checked only once.
        Cursor cursor = UserDbUtils.queryRecords(context, "RecordDataTableEx", new String[] {
            "orderId"
        }, null, null, "orderId", null, "_id");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    String orderid =
                        cursor.getString(cursor.getColumnIndex("orderId"));
                    if (!isFullRecord(context, orderid)) {
                        // Removes every row of the order, whatever its type.
                        deleteByOrderId(context, orderid);
                    }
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
    }

    /**
     * Clears the whole table and returns what UserDbUtils.deleteRecord reports.
     */
    public static long deleteAll(Context context) {
        Logger.d(TAG, "delete");
        return UserDbUtils.deleteRecord(context, "RecordDataTableEx", null, null);
    }

    /**
     * Deletes all rows, of any type, that share this orderId.
     */
    public static long deleteByOrderId(Context context, String orderId) {
        Logger.d(TAG, "deleteByOrderId");
        return UserDbUtils.deleteRecord(context, "RecordDataTableEx",
            "orderId = ?", new String[] {
                orderId
            });
    }

    /**
     * Deletes a single row, with id given as the string form that parseCursor stores.
     */
    public static long deleteById(Context context, String id) {
        return UserDbUtils.deleteRecord(context, "RecordDataTableEx",
            "_id = ?", new String[] {
                id
            });
    }

}
