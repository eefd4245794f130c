/*
 * Static helpers that run inserts, updates, deletes, queries and raw SQL against the SDK database.
 * Each call fetches the shared helper from UserDbOpenHelperHolder, stores it in a static field,
 * gets a cached connection and, when either is unavailable, returns -1 or null instead of touching
 * the database. Cursors returned here stay open until the caller closes them.
 */
package com.sdk.plugable.game.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作工具类
 */
public class UserDbUtils {

    private static final String TAG = "UserDBUtils";

    /**
     * VERSION_7 is the version the helper opens with; onUpgrade switches on the lower ones, so a
     * new version needs a constant here too.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;

    public static final String DB_NAME_PREFIX = "gamesdk";
    public static final String DB_SUFFIX = ".db";

    /**
     * Overwritten on every call; it only holds the last helper fetched.
     */
    private static UserDbOpenHelper dbHelper;

    public static int updateRecord(Context context, String table, ContentValues values,
            String whereClause, String[] whereArgs) {
        // -1 means no database was reached, distinct from 0, which means the update matched no
        // rows.
        int result = -1;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                result = db.update(table, values, whereClause, whereArgs);
            }
        }
        return result;
    }

    public static int deleteRecord(Context context, String table, String whereClause,
            String[] whereArgs) {
        int result = -1;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                result = db.delete(table, whereClause, whereArgs);
            }
        }
        return result;
    }

    public static long insertRecord(Context context, String table, ContentValues values) {
        long result = -1;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                // SQLiteDatabase.insert also returns -1 when the insert itself fails, so -1 here
                // covers both cases.
                result = db.insert(table, null, values);
            }
        }
        return result;
    }

    public static Cursor rawQueryRecords(Context context, String sql, String[] selectionArgs) {
        Cursor c = null;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            // Raw queries go through the writable handle, while queryRecords uses the readable
            // one.
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                c = db.rawQuery(sql, selectionArgs);
            }
        }
        return c;
    }

    public static Cursor queryRecords(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor c = null;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDb();
            if (db != null) {
                c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            }
        }
        return c;
    }

    public static Cursor queryRecordsWithLimit(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = null;
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                c = db.query(table, columns, selection, selectionArgs, groupBy, having,
                        orderBy, limit);
            }
        }
        return c;
    }

    public static void closeDatabase(Context context) {
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            // Calls SQLiteOpenHelper directly, not the guarded getter, so an open failure
            // propagates; the cached writable handle then reports closed and getWritableDb reopens
            // it on the next call.
            dbHelper.getWritableDatabase().close();
        }
    }

    public static void execSql(Context context, String sql) {
        dbHelper = UserDbOpenHelperHolder.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (db != null) {
                // Runs one statement with no bound arguments; execSQL returns no rows, so queries
                // belong in rawQueryRecords.
                db.execSQL(sql);
            }
        }
    }
}
