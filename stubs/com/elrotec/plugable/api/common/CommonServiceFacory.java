/*
 * Stand-in for the platform's common-service plug-in (another plug-in of the platform, not rebuilt
 * here). It keeps what it is given so the plug-in's calls run; the device id is a random UUID kept
 * in the app's preferences.
 */
package com.elrotec.plugable.api.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonServiceFacory {
    private static final CommonServiceFacory INSTANCE = new CommonServiceFacory();
    private final CommonService commonService = new CommonService();

    public static CommonServiceFacory getInstance() {
        return INSTANCE;
    }

    public CommonService getCommonService() {
        return commonService;
    }

    public static class CommonService {
        private final Map<String, String> params = new HashMap<String, String>();
        private String statId;

        public synchronized String getDeviceID(Context context) {
            SharedPreferences sp = context.getSharedPreferences("common_service", Context.MODE_PRIVATE);
            String id = sp.getString("deviceID", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("deviceID", id).apply();
            }
            return id;
        }

        public synchronized void setStatId(Context context, String statId) {
            this.statId = statId;
        }

        public synchronized void addReportParams(Context context, int type, HashMap<String, String> values) {
            params.putAll(values);
        }

        public synchronized void addInitParams(Context context, int type, Map<String, String> initParams,
                                               Map<String, String> mediaParams, CommCallback<Object> callback) {
            params.putAll(initParams);
            params.putAll(mediaParams);
            callback.Success(0, null);
        }

    }
}
