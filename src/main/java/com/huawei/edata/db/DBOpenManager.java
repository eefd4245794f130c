/*
 * Keeps one DBOpenHelper for the process, built from the first caller's context.
 */
package com.huawei.edata.db;

import android.content.Context;

/**
 * 数据库管理类
 *
 */
public class DBOpenManager {
    private static DBOpenHelper edataDB = null;

    /**
     * 单例获取方法
     *
     * @param context 上下文
     * @return DBOpenHelper 数据库帮助对象
     */
    public synchronized static DBOpenHelper getDb(Context context) {
        // Context arguments after the first call are ignored.
        if (edataDB == null) {
            edataDB = new DBOpenHelper(context);
        }
        return edataDB;
    }
}
