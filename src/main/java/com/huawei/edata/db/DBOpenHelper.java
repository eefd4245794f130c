/*
 * Opens the SQLite database edata.db at version 1 and creates the edata_report table that queued
 * reports are stored in. The writable and readable handles are each opened once and cached on this
 * helper.
 */
package com.huawei.edata.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.edata.api.log.Logger;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBOpenHelper";
    private SQLiteDatabase writeSQLiteDatabase;
    private SQLiteDatabase readSQLiteDatabase;

    public DBOpenHelper(Context context) {
        this(context,"edata.db",null,1);
        Logger.d(TAG,"new DBOpenHelper");
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Logger.d(TAG,"onCreate");
        // dbid autoincrement gives each new row a higher id, which the "dbid <=" delete bound
        // relies on. SQLite does not enforce the declared length 32, but a null url or body is
        // refused.
        db.execSQL("CREATE TABLE if not exists edata_report(dbid integer primary key autoincrement, url nvarchar(32) not null, body nvarchar(32) not null, count integer,type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the cached handle; if opening throws SQLiteException it logs and returns whatever is
     * cached, which is null when no open has succeeded yet.
     */
    public SQLiteDatabase getWritableDB() {
        try {
            if (null == writeSQLiteDatabase) {
                writeSQLiteDatabase = super.getWritableDatabase();
            }
        } catch (SQLiteException e) {
            Logger.e(TAG,"getWritableDB error");
        }
        return writeSQLiteDatabase;
    }

    /**
     * Cached separately from the writable handle, with the same null result after a failed first
     * open.
     */
    public SQLiteDatabase getReadableDB() {
        try {
            if (null == readSQLiteDatabase) {
                readSQLiteDatabase = super.getReadableDatabase();
            }
        } catch (SQLiteException e) {
            Logger.e(TAG,"getReadableDB error");
        }
        return readSQLiteDatabase;
    }

}
