/*
 * Holds the settings a game passes in: an Android Context, an app id and key, and a version check
 * level. Values go in through setters and come back through getters with no validation, so each
 * field stays null or 0 until it is set.
 */
package com.elrotec.plugable.api.game.model;

import android.content.Context;

public class AppInfo{

    
    /**
     * Value for versionCheckStatus. A field that was never set reads 0, which equals this level.
     */
    public static final int VERSION_CHECK_LEVEL_STRICT = 0;

    public static final int VERSION_CHECK_LEVEL_NORMAL = 1;

    public Context ctx;

    /**
     * 版本检查等级，值是VERSION_CHECK_LEVEL_STRICT或VERSION_CHECK_LEVEL_NORMAL
     */
    private int versionCheckStatus;

    private String appId;

    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getCtx() {
        return ctx;
    }

    /**
     * Builds a string of the app id length, the app key length and the check level, each followed
     * by a space. A null id or key is skipped rather than counted. Example: id "abc", key null and
     * level 1 give "3 1 ".
     */
    public String getTotalLength() {
        StringBuffer totalLengthBuffer = new StringBuffer();
        if (appId != null) {
            totalLengthBuffer.append(appId.length() + " ");
        }
        if (appKey != null) {
            totalLengthBuffer.append(appKey.length() + " ");
        }
        // The level is always appended. If it was never set, it is 0, the same as
        // VERSION_CHECK_LEVEL_STRICT.
        totalLengthBuffer.append(versionCheckStatus + " ");
        
        return totalLengthBuffer.toString();
    }

    public int getVersionCheckStatus() {
        return versionCheckStatus;
    }

    @Deprecated
    public void setAppID(int id) {
        // Stores the number as its decimal text, e.g. 1001 becomes "1001", in the same field that
        // setAppId writes.
        appId = String.valueOf(id);
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
   
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setVersionCheckStatus(int versionCheckStatus) {
        this.versionCheckStatus = versionCheckStatus;
    }

}
