/*
 * Caches SkuDetail product entries in the PtInfoTable table through UserDbUtils. insertSkuDetail
 * writes one row per product, queryAllSkuDetails reads them all back in _id order, and deleteAll
 * clears the table. Insert and parseCursor must keep the same column names, since each field is
 * written and read by name.
 */
package com.sdk.plugable.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.sdk.plugable.game.support.UserDbUtils;

import java.util.ArrayList;

/**
 * DATABASE TABLE INFO: Table "PtInfoTable"
 * 
 */
public class ServiceDataTableAdapter {
    private static final String TAG = "ServiceDataTableAdapter";

    public static long deleteAll(Context context) {
        Logger.d(TAG, "ServiceDataTableAdapter delete");
        return UserDbUtils.deleteRecord(context, "PtInfoTable", null, null);
    }

    /**
     * Returns -1 for null input. priceAmount is stored as a number; the other fields are stored as
     * strings.
     */
    public static long insertSkuDetail(Context context, SkuDetail skuDetail) {
        Logger.d(TAG, "ServiceDataTableAdapter insert");
        if (skuDetail == null)
            return -1;

        ContentValues contentValues = new ContentValues();
        contentValues.put("productID", skuDetail.productId);
        contentValues.put("productPrice", skuDetail.price);
        contentValues.put("priceAmount", skuDetail.price_amount);
        contentValues.put("priceCurCode", skuDetail.price_currency_code);
        contentValues.put("productTitle", skuDetail.title);
        contentValues.put("productDescription", skuDetail.description);

        long result = UserDbUtils.insertRecord(context, "PtInfoTable", contentValues);
        return result;
    }

    /**
     * Public, and reads only the current row, so callers must position the cursor first.
     * priceAmount is read back with getDouble to match how it was stored.
     */
    public static SkuDetail parseCursor(Cursor cursor) {
        SkuDetail skudetail = null;
        if (cursor != null && cursor.getCount() > 0) {
            skudetail = new SkuDetail();
            skudetail.productId =
                cursor.getString(cursor.getColumnIndex("productID"));
            skudetail.price =
                cursor.getString(cursor.getColumnIndex("productPrice"));
            skudetail.price_amount =
                cursor.getDouble(cursor.getColumnIndex("priceAmount"));
            skudetail.price_currency_code =
                cursor.getString(cursor.getColumnIndex("priceCurCode"));
            skudetail.title =
                cursor.getString(cursor.getColumnIndex("productTitle"));
            skudetail.description =
                cursor.getString(cursor.getColumnIndex("productDescription"));
        }
        return skudetail;
    }

    /**
     * Unlike the other list queries in these adapters, this returns an empty list, never null,
     * when the table has no rows.
     */
    public static ArrayList<SkuDetail> queryAllSkuDetails(Context context) {

        Logger.d(TAG, "ServiceDataTableAdapter queryByAppId");
        
        ArrayList<SkuDetail> result = new ArrayList<SkuDetail>();
        Cursor cursor = UserDbUtils.queryRecords(
            context,
            "PtInfoTable",
            null,
            null,
            null, 
            null,
            null,
            "_id");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (!cursor.isAfterLast()) {
                    result.add(parseCursor(cursor));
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
}
