/*
 * Returns the "so" subfolder of the app-private "plugin" directory, creating either folder when it
 * is missing and logging whether mkdirs succeeded; both methods return the File even when creation
 * failed, so callers cannot assume the folder exists.
 */
package com.sdk.plugable.game.support;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;

import java.io.File;

public class DataPathUtil {
    private static final String TAG = "DataPathUtil";
    /**
     * 获取so的存储路径
     */
    public static File getSoDir(Context context) {
        File dir = getPluginDir(context);
        File soDir = new File(dir, "so");
        if (!soDir.exists()) {
            boolean success = soDir.mkdirs();
            Logger.d(TAG, "getPluginBaseDir, dir.mkdirs :" + success);
        }
        return soDir;
    }
    private static File getPluginDir(Context context) {
        File dir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            Logger.d(TAG, "getPluginBaseDir, dir.mkdirs :" + success);
        }
        return dir;
    }
}
