/*
 * Stand-in for the platform's common-service plug-in (another plug-in of the platform, not rebuilt
 * here). The device id is a random UUID kept in the app's preferences; the statistics id and the
 * report and init values it is given are its own reporting's, which is not rebuilt either, so it
 * takes them and does nothing (init is acknowledged).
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
        public synchronized String getDeviceID(Context context) {
            SharedPreferences sp = context.getSharedPreferences("common_service", Context.MODE_PRIVATE);
            String id = sp.getString("deviceID", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("deviceID", id).apply();
            }
            return id;
        }

        public void setStatId(Context context, String statId) {
        }

        public void addReportParams(Context context, int type, HashMap<String, String> values) {
        }

        public void addInitParams(Context context, int type, Map<String, String> initParams,
                                  Map<String, String> mediaParams, CommCallback<Object> callback) {
            callback.Success(0, null);
        }
    }
}
