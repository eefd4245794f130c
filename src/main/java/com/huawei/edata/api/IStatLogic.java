/*
 * Declares the operations of an analytics engine: log settings, the two init forms and destory,
 * parameters and on/off switches, and the recording calls for pages, events, instant events,
 * feedback and errors, several of which take an extra string map.
 */
package com.huawei.edata.api;

import android.content.Context;

import java.util.HashMap;

/**
 * The analytics engine's interface, created by StatSDK.create(). Records are stored first and
 * sent later by the report task.
 */
public interface IStatLogic {
    void setLogInfo(boolean isOpenLog, int logLevel);

    void init(Context context, String appKey, String exAppKey);

    void init(Context context, String appKey, String exAppKey, boolean isAutoLoadLibrary);

    void destory();

    void setParam(String key, String value);

    void setParam(String key, int value);

    void setAutoErrorReportEnable(boolean isOpen);

    String getSDKVersion();

    /**
     * stopPage takes no page name, so a page is closed by whichever startPage came before it.
     */
    void startPage(String pageName);

    void stopPage();

    void onEvent(String eventId);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, String label, HashMap<String, String> cx);

    void onInstantEvent(String eventId, String label, HashMap<String, String> cx);

    void sendFeedback(String content, String age, String gender);

    void sendFeedback(String content, String age, String gender, HashMap<String, String> cx);

    void onError(String errorDetail);

    void onError(String errorDetail, HashMap<String, String> cx);

    void setWifiReportDataEnable(boolean isOpen);

    void setDebugMode(boolean isDebug);
}
