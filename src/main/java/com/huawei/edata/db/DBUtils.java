/*
 * Static wrappers that fetch the database from DBOpenManager on every call. When it is missing
 * they log and return a sentinel; otherwise they pass the arguments straight to SQLiteDatabase.
 * The write methods and the full query are static synchronized, so they share the class lock and
 * run one at a time.
 */
package com.huawei.edata.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.edata.api.log.Logger;

/**
 * Table operations on the engine's database (edata.db, opened once by DBOpenManager). When the
 * database can't be opened, insert gives -1, update and delete give 0 and query gives null.
 */
public class DBUtils {
    private static final String TAG = "DBUtils";

    public static synchronized long insert(Context context, String table, ContentValues values) {
        SQLiteDatabase db = DBOpenManager.getDb(context).getWritableDB();
        if (db == null) {
            Logger.e(TAG, "insert, no database");
            return -1;
        }
        // SQLiteDatabase.insert also returns -1 when the insert itself fails, so a -1 result does
        // not say whether the database was missing or the row was refused.
        return db.insert(table, null, values);
    }

    public static synchronized int update(Context context, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        SQLiteDatabase db = DBOpenManager.getDb(context).getWritableDB();
        if (db == null) {
            Logger.e(TAG, "update, no database");
            return 0;
        }
        return db.update(table, values, whereClause, whereArgs);
    }

    public static synchronized int delete(Context context, String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DBOpenManager.getDb(context).getWritableDB();
        if (db == null) {
            Logger.e(TAG, "delete, no database");
            return 0;
        }
        return db.delete(table, whereClause, whereArgs);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Not synchronized itself, but it goes through the synchronized overload with no LIMIT
        // clause.
        return query(context, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public static synchronized Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = DBOpenManager.getDb(context).getReadableDB();
        if (db == null) {
            Logger.e(TAG, "query, no database");
            return null;
        }
        // The cursor belongs to the caller, who must close it. The class lock covers only the
        // query call, not reading the cursor afterwards.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
