/*
 * Creates and migrates the SDK's SQLite database and hands out cached connections to it. A new
 * install runs onCreate, which builds every table at the newest schema; an existing database with
 * a lower version runs onUpgrade, which applies each step from its stored version up to 7 in
 * order. Both paths must end with the same tables and columns, so a schema change means editing
 * onCreate and adding a new step to every case. The two getters reopen their cached database only
 * when it is missing or closed.
 */
package com.sdk.plugable.game.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.model.AdTable;
import com.sdk.plugable.game.model.ActiveRecordTable;
import com.sdk.plugable.game.model.ExtSdkDataTable;
import com.sdk.plugable.game.model.PtInfoTable;
import com.sdk.plugable.game.model.RecordDataTable;
import com.sdk.plugable.game.model.RecordDataTable2Schema;
import com.sdk.plugable.game.model.RecordDataTableSchema;

public class UserDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Cached handles reused across calls until closed; null until an open first succeeds.
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;
    private static final String TAG = "UserDBOpenHelper";

    public UserDbOpenHelper(Context context) {
        // Opens gamesdk.db at version 7; the version passed here decides whether onUpgrade runs
        // and with which oldVersion.
        this(context, UserDbUtils.DB_NAME_PREFIX + UserDbUtils.DB_SUFFIX, null, UserDbUtils.VERSION_7);
        Logger.d(TAG, "new UserDBOpenHelper");
    }

    public UserDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "onCreate");
        // Order matters: each ALTER statement must run after the CREATE of its table, as for
        // RecordDataTable2Schema here.
        db.execSQL(AdTable.CREATE_TABLE_SQL.toString());
        db.execSQL(ActiveRecordTable.CREATE_TABLE_SQL.toString());
        db.execSQL(RecordDataTableSchema.CREATE_TABLE_SQL.toString());
        db.execSQL(RecordDataTable2Schema.CREATE_TABLE_SQL.toString());
        db.execSQL(RecordDataTable2Schema.ALTER_ADD_NAME_SQL.toString());
        db.execSQL(PtInfoTable.CREATE_TABLE_SQL.toString());
        // Builds the pid column in directly, matching what upgradeTo4 followed by upgradeTo5
        // produce on older databases.
        db.execSQL(ExtSdkDataTable.CREATE_TABLE_WITH_PID_SQL.toString());
        db.execSQL(RecordDataTable.CREATE_TABLE_SQL_V2.toString());
        createExtraTables(db);
    }

    private void createExtraTables(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "onUpgrade oldVersion = " + oldVersion);
        Logger.d(TAG, "onUpgrade newVersion = " + newVersion);
        // Each case lists all remaining steps rather than falling through, so adding version 8
        // means appending upgradeTo8 to every case and a new case for version 7; version 7 or any
        // unknown number goes to default and changes nothing.
        switch (oldVersion) {
            case UserDbUtils.VERSION_1: {//upgrade to 7
                // If any step throws, SQLiteOpenHelper rolls back the whole upgrade and keeps the
                // old version number, so the full chain reruns on the next open.
                upgradeTo2(db);
                upgradeTo3(db);
                upgradeTo4(db);
                upgradeTo5(db);
                upgradeTo6(db);
                upgradeTo7(db);
                break;
            }
            case UserDbUtils.VERSION_2: {//upgrade to 7
                upgradeTo3(db);
                upgradeTo4(db);
                upgradeTo5(db);
                upgradeTo6(db);
                upgradeTo7(db);
                break;
            }
            case UserDbUtils.VERSION_3: {//upgrade to 7
                upgradeTo4(db);
                upgradeTo5(db);
                upgradeTo6(db);
                upgradeTo7(db);
                break;
            }
            case UserDbUtils.VERSION_4: {//upgrade to 7
                upgradeTo5(db);
                upgradeTo6(db);
                upgradeTo7(db);
                break;
            }
            case UserDbUtils.VERSION_5: {//upgrade to 7
                upgradeTo6(db);
                upgradeTo7(db);
                break;
            }
            case UserDbUtils.VERSION_6: {//upgrade to 7
                upgradeTo7(db);
                break;
            }
            default:
                break;
        }
    }

    private void upgradeTo2(SQLiteDatabase db) {
        Logger.d(TAG, "UpdateTo2 db.execSQL(ADInfo.CREATE_TABLE_STR.toString())");
        // The old table is dropped rather than altered, so its rows are lost when moving to
        // version 2.
        db.execSQL("drop table AdPicTable");
        db.execSQL(AdTable.CREATE_TABLE_SQL.toString());
    }

    private void upgradeTo3(SQLiteDatabase db) {
        Logger.d(TAG, "Update2To3 db.execSQL(RECORD_DATA_TABLE2.CREATE_TABLE_STR.toString())");
        db.execSQL(RecordDataTable2Schema.CREATE_TABLE_SQL.toString());
        Logger.d(TAG, "Update2To3 db.execSQL(PTInfo.CREATE_SKU_TABLE.toString())");
        db.execSQL(RecordDataTable2Schema.ALTER_ADD_NAME_SQL.toString());
        db.execSQL(PtInfoTable.CREATE_TABLE_SQL.toString());
    }

    private void upgradeTo4(SQLiteDatabase db) {
        Logger.d(TAG, "Update3To4 db.execSQL(ExtSDKDataInfo.CREATE_TABLE_STR.toString())");
        db.execSQL(ExtSdkDataTable.CREATE_TABLE_SQL.toString());
    }

    private void upgradeTo5(SQLiteDatabase db) {
        Logger.d(TAG, "Update4To5 ExtSDKDataInfo.ALTER.toString()");
        // Runs only on tables made by upgradeTo4, where the pid column does not yet exist, which
        // the ALTER requires.
        db.execSQL(ExtSdkDataTable.ALTER_ADD_PID_SQL.toString());
    }

    private void upgradeTo6(SQLiteDatabase db) {
        Logger.d(TAG, "Update5To6 RecordDataInfoEx.CREATE_TABLE_STR.toString()");
        db.execSQL(RecordDataTable.CREATE_TABLE_SQL.toString());
    }

    private void upgradeTo7(SQLiteDatabase db) {
        Logger.d(TAG, "Update6To7 RecordDataInfoEx.ALTER.toString()");
        db.execSQL(RecordDataTable.ADD_PAY_MODE_COLUMN_SQL.toString());
        db.execSQL(RecordDataTable.ADD_PROVIDER_ID_COLUMN_SQL.toString());
    }

    public SQLiteDatabase getWritableDb() {
        try {
            // Reopens only when no usable handle is cached; on SQLiteException the previous value,
            // possibly null or closed, is returned, so callers must check for null.
            if (writableDb == null || !writableDb.isOpen()) {
                writableDb = super.getWritableDatabase();
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "getWritableDB error");
        }
        return writableDb;

    }

    public SQLiteDatabase getReadableDb() {
        try {
            if (readableDb == null || !readableDb.isOpen()) {
                readableDb = super.getReadableDatabase();
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "getReadableDB error");
        }
        return readableDb;
    }
}
