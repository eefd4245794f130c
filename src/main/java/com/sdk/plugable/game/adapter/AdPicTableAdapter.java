/*
 * Static helpers over AdTable through UserDbUtils for ad picture rows held as AdInfo2. Rows can be
 * inserted without a filePath, and queryAdPicsWithoutFile finds them while filePath is null.
 * updateAdPicFilePath then gives them a path, keyed on _order and adType, after which
 * queryAdPicsByType lists them per type.
 */
package com.sdk.plugable.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.model.AdInfo2;
import com.sdk.plugable.game.support.UserDbUtils;

import java.util.ArrayList;

public class AdPicTableAdapter {

	private static final String AD_PIC_LOG_TAG = "AdPicTableAdapter";

	public static int deleteAllAdPics(Context context) {
		Logger.d(AD_PIC_LOG_TAG, "delete");
		// A null selection deletes every row; the method returns UserDbUtils.deleteRecord's
		// result.
		return UserDbUtils.deleteRecord(context, "AdTable", null, null);
	}

	public static long insertAdPic(Context context, AdInfo2 info2) {
		Logger.d(AD_PIC_LOG_TAG, "insert");
		// Null input returns -1 without a database call.
		if (info2 == null) {
			return -1;
		}
		ContentValues map = new ContentValues();
		map.put("_order", info2.order);
		map.put("picUrl", info2.picUrl);
		map.put("link", info2.link);
		map.put("adType", info2.adType);
		map.put("linkType", info2.linkType);
		map.put("filePath", info2.filePath);
		long insertRecord = UserDbUtils.insertRecord(context,
				"AdTable", map);
		return insertRecord;
	}

	private static AdInfo2 readAdPic(Cursor cursor) {
		AdInfo2 res = new AdInfo2();
		res.order = cursor.getInt(cursor.getColumnIndex("_order"));
		res.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
		res.link = cursor.getString(cursor.getColumnIndex("link"));
		res.adType = cursor.getInt(cursor.getColumnIndex("adType"));
		res.linkType = cursor.getInt(cursor.getColumnIndex("linkType"));
		res.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
		return res;
	}

	public static ArrayList<AdInfo2> queryAdPicsByType(Context context, int type) {
		ArrayList<AdInfo2> result = new ArrayList<AdInfo2>();
		// Rows with no file path are left out, and results are sorted by _order in ascending
		// order, which is the SQL default for a bare column name.
		Cursor cursor = UserDbUtils.queryRecords(context,
				"AdTable", null, "adType =? and filePath is not null", new String[]{String.valueOf(type)},
				null, null, "_order");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(readAdPic(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	// 更新一条广告图片的文件路径
	public static int updateAdPicFilePath(Context context, AdInfo2 info2) {
		Logger.d(AD_PIC_LOG_TAG, "update");
		if (info2 == null) {
			return -1;
		}

		ContentValues map = new ContentValues();
		// A null filePath leaves the values empty, so this method writes only a path that is set.
		if (info2.filePath != null) {
			map.put("filePath", info2.filePath);
		}

		// Matches on _order and adType, so every row that shares both gets the same path.
		int updateRecord = UserDbUtils.updateRecord(context,
				"AdTable", map, "_order =? and adType =?", new String[]{
						String.valueOf(info2.order), String.valueOf(info2.adType)});
		return updateRecord;
	}

	public static ArrayList<AdInfo2> queryAdPicsWithoutFile(Context context) {
		ArrayList<AdInfo2> result = new ArrayList<AdInfo2>();
		// Returns every row whose filePath is null, in no set order; the result is an empty list,
		// not null, when no row matches.
		Cursor cursor = UserDbUtils.queryRecords(context,
				"AdTable", null, "filePath is null", null,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(readAdPic(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
}
