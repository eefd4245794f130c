/*
 * Maps ReportInfo objects to and from rows of edata_report through DBUtils, passing the caller's
 * context on each call. insert writes url, body, count and type and leaves dbid to the table's
 * autoincrement. Both queries turn each cursor row into a ReportInfo with cursorToReportInfo and
 * close the cursor themselves. The deletes remove all rows, a single row by id, or a type's rows
 * up to a given id.
 */
package com.huawei.edata.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;

import java.util.ArrayList;

public class ReportInfoTableAdapter {
    private static final String TAG = "ReportInfoTableAdapter";

    public static long insert(Context context, ReportInfo info) {
        Logger.d(TAG, "insert");
        // A null info returns -1 without touching the database; otherwise DBUtils.insert's result
        // is passed back.
        if (info == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("body", info.getBody());
        values.put("count", info.getCount());
        values.put("type", info.getType());
        return DBUtils.insert(context, "edata_report", values);
    }

    /**
     * Sets the url of every row whose type matches the type EdataTools derives from the new url,
     * so all queued rows of that type point at it.
     */
    public static int updata(Context context, String url) {
        Logger.d(TAG, "updata");
        ContentValues values = new ContentValues();
        values.put("url", url);
        return DBUtils.update(context, "edata_report", values, "type =?",
            new String[] {String.valueOf(EdataTools.getReportTypeByUrl(url))});
    }

    public static int delete(Context context) {
        Logger.d(TAG, "delete");
        // A null where clause and null arguments match, and delete, every row.
        return DBUtils.delete(context, "edata_report", null, null);
    }

    /**
     * Example: type 2 and dbId 7 remove rows of type 2 with dbid 7 or lower, and keep type 2 rows
     * from 8 up and every row of other types.
     */
    public static int deleteSuccess(Context context, int type, int dbId) {
        Logger.d(TAG, "deleteSuccess");
        return DBUtils.delete(context, "edata_report", "dbid <=? and type =?",
            new String[] {String.valueOf(dbId), String.valueOf(type)});
    }

    public static int deleteById(Context context, int id) {
        Logger.d(TAG, "delete");
        return DBUtils.delete(context, "edata_report", "dbid =?", new String[] {String.valueOf(id)});
    }

    public static ArrayList<ReportInfo> queryAllData(Context context) {
        Logger.d(TAG, "queryAllData");

        ArrayList<ReportInfo> reportInfoList = new ArrayList<ReportInfo>();
        Cursor cursor = DBUtils.query(context, "edata_report", null, null, null, null, null, null);

        // A null or empty cursor gives an empty list, never null.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportInfo info = cursorToReportInfo(cursor);
                reportInfoList.add(info);
                cursor.moveToNext();
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return reportInfoList;
    }

    public static ArrayList<ReportInfo> queryDataByType(Context context, int type) {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<ReportInfo>();
        Cursor cursor =
            DBUtils.query(context, "edata_report", null, "type =?", new String[] {String.valueOf(type)}, null, null,
                null, null);

        // The count is read once and used for both the guard and the log line.
        int count = null != cursor ? cursor.getCount() : 0;
        if (null != cursor && count > 0) {
            Logger.d(TAG, "queryDataByType type = " + type + ",count = " + count);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportInfo info = cursorToReportInfo(cursor);
                reportInfoList.add(info);
                cursor.moveToNext();
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return reportInfoList;
    }

    /**
     * Columns are looked up by name, so the cursor must carry dbid, url, body, count and type.
     */
    private static ReportInfo cursorToReportInfo(Cursor cursor) {
        ReportInfo info = new ReportInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex("dbid")));
        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        info.setBody(cursor.getString(cursor.getColumnIndex("body")));
        info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        info.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return info;
    }
}
