/*
 * Static helpers that read and write ActiveRecordTable through UserDbUtils, mapping OprStatics
 * fields to columns. oprID and resultCode together select rows for lookup and update, and the
 * extra field is stored in and read from the updateTime column.
 */
package com.sdk.plugable.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.game.model.OprStatics;
import com.sdk.plugable.game.support.UserDbUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveRecordTableAdapter {

	private static final String ACTIVE_RECORD_TABLE_TAG = "ActiveRecordTableAdapter";

	// 插入某条活动参与记录
	public static long insertRecord(Context context, OprStatics statics) {
		// A null record returns -1 without touching the database; otherwise the method returns
		// UserDbUtils.insertRecord's result.
		if (statics == null) {
			return -1;
		}
		ContentValues map = new ContentValues();
		map.put("oprID", statics.oprID);
		map.put("resultCode", statics.resultCode);
		map.put("delay", statics.delay);
		// New rows always start with count 1, whatever statics.count holds.
		map.put("count", 1);
		map.put("updateTime", statics.extra);
		long insertRecord = UserDbUtils.insertRecord(context, "ActiveRecordTable",
				map);
		return insertRecord;
	}

	// 根据操作ID和返回码读取活动参与记录
	public static OprStatics queryRecord(Context context, String oprId, String resultCode) {
		OprStatics result = null;
		Cursor cursor = UserDbUtils
				.queryRecords(context, "ActiveRecordTable", null, "oprID =? and resultCode=?", new String[] {
						String.valueOf(oprId), String.valueOf(resultCode)}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Every matching row is read but only the last is kept, so with two rows for the same
			// oprID and resultCode the later one in cursor order is returned. No match gives null.
			while (!cursor.isAfterLast()) {
				result = readRecord(cursor);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Column names must match those written by insertRecord; extra is read back from updateTime.
	 */
	private static OprStatics readRecord(Cursor cursor) {
		OprStatics res = new OprStatics();
		res.oprID = cursor.getString(cursor
				.getColumnIndex("oprID"));
		res.resultCode = cursor.getString(cursor
				.getColumnIndex("resultCode"));
		res.delay = cursor.getInt(cursor.getColumnIndex("delay"));
		res.count = cursor.getInt(cursor.getColumnIndex("count"));
		res.extra = cursor.getString(cursor.getColumnIndex("updateTime"));
		return res;
	}

	// 获取所有活动参与记录
	public static List<OprStatics> queryAllRecords(Context context) {
		List<OprStatics> result = new ArrayList<OprStatics>();
		Cursor cursor = UserDbUtils.queryRecords(context,
				"ActiveRecordTable", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(readRecord(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	// 更新一条活动参与记录
	public static int updateRecord(Context context, OprStatics statics) {
		if (statics == null) {
			return -1;
		}

		ContentValues map = new ContentValues();
		if (statics.resultCode != null) {
			map.put("resultCode", statics.resultCode);
		}
		// Zero means leave unchanged, so this method can never set delay or count back to 0.
		if (statics.delay != 0) {
			map.put("delay", statics.delay);
		}
		if (statics.count != 0) {
			map.put("count", statics.count);
		}
		// updateTime is always overwritten with the current UTC timestamp, even when no other
		// column changes.
		String utcTime = HttpHeadConfig.getUTCTimestamp();
		map.put("updateTime", utcTime);
		// resultCode is both a written value and part of the match key, so a matched row only ever
		// receives the resultCode it already has.
		int updateRecord = UserDbUtils.updateRecord(context,
				"ActiveRecordTable", map,
				"oprID =? and resultCode =?", new String[] {
						String.valueOf(statics.oprID), String.valueOf(statics.resultCode)});
		return updateRecord;
	}

	// 清空所有活动参与记录
	public static long countRecords(Context context) {
		// A null selection deletes every row in ActiveRecordTable; the method returns
		// UserDbUtils.deleteRecord's result widened to long.
		return UserDbUtils.deleteRecord(context, "ActiveRecordTable", null, null);
	}
}
