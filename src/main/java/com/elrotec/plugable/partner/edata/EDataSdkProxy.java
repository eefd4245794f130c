/*
 * Forwards PartnerSDK calls to an IStatLogic object obtained from StatSDK. init creates and
 * configures that object and sets StatLogic.isEDataOpen. Every other method logs and returns while
 * statLogic is still null, so init must run before events, errors, parameters or page calls have
 * any effect. Events and errors remove their own control keys and pass the remaining entries as
 * extra attributes.
 */
package com.elrotec.plugable.partner.edata;

import android.content.Context;
import android.util.Log;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.api.impl.StatSDK;
import com.elrotec.plugable.impl.StatLogic;
import com.elrotec.plugable.impl.factory.PartnerSDK;
import com.elrotec.plugable.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 类描述：EDataSdkProxy
 */

public class EDataSdkProxy implements PartnerSDK {
    private static final String TAG = "EDataSdkProxy";

    /**
     * Static, so all instances share it; only init assigns it.
     */
    private static IStatLogic statLogic;

    /**
     * Checks only that the IStatLogic class can be loaded; PartnerSDKFactory calls this right
     * after construction.
     */
    public boolean isFound() {
        boolean found = true;
        try {
            Class.forName("com.huawei.edata.api.IStatLogic");
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "isFound ClassNotFoundException " + e);
            found = false;
        }
        return found;
    }

    public void init(Context context, Map<String, String> params) {
        Log.d(TAG, "EDataSdkProxy init in");
        try {
            // A null map makes this line throw, and the catch below logs it. An empty app_key or a
            // null context returns before statLogic is created.
            String appKey = params.get("app_key");
            if (StringUtil.isEmpty(appKey) || (context == null))
                return;

            String exAppKey = params.get("app_eak");
            // When app_eak is missing or empty, app_key is used for both keys.
            if (StringUtil.isEmpty(exAppKey))
                exAppKey = appKey;

            // serverurl is passed without an emptiness check, unlike the optional keys below.
            String serverUrl = params.get("serverurl");
            statLogic = StatSDK.create();
            statLogic.setParam("serverurl", serverUrl);
            statLogic.init(context, appKey, exAppKey);
            statLogic.setWifiReportDataEnable(false);

            if (!StringUtil.isEmpty(params.get("app_name")))
                statLogic.setParam("AN", (String) params.get("app_name"));

            if (!StringUtil.isEmpty(params.get("app_version_name")))
                statLogic.setParam("AVN", (String) params.get("app_version_name"));

            if (!StringUtil.isEmpty(params.get("app_version")))
                statLogic.setParam("AVC", (String) params.get("app_version"));

            if (!StringUtil.isEmpty(params.get("app_it")))
                statLogic.setParam("IT", (String) params.get("app_it"));

            // A non-numeric app_intervals throws NumberFormatException, which is caught below. CI
            // and UID are then skipped and isEDataOpen stays unset, although statLogic has already
            // been created.
            if (!StringUtil.isEmpty(params.get("app_intervals")))
                statLogic.setParam("INTERVALS", Integer.parseInt((String) params.get("app_intervals")));
            if (!StringUtil.isEmpty(params.get("app_ci")))
                statLogic.setParam("CI", (String) params.get("app_ci"));

            if (!StringUtil.isEmpty(params.get("app_uid")))
                statLogic.setParam("UID", (String) params.get("app_uid"));

            // Reached only when every step above completed without throwing.
            StatLogic.isEDataOpen = true;
        } catch (Throwable e) {
            // Because the catch is on Throwable, it also covers Errors, such as linkage errors
            // raised from the StatSDK calls.
            Log.w(TAG, "init failed " + e);
        }
        Log.d(TAG, "EDataSdkProxy init out");
    }

    public void onEvent(Map<String, String> params) {

        Log.i(TAG, "onEvent in");
        if (statLogic == null) {
            Log.w(TAG, "onEvent statLogic is null");
            return;
        }
        String event_id = null;
        String event_label = null;
        String event_type = null;
        // Only keys present in the map are read. event_type defaults to "event" only when the key
        // is absent; a present key with a null value stays null.
        if (params.containsKey("event_id"))
            event_id = (String) params.get("event_id");

        if (params.containsKey("event_label"))
            event_label = (String) params.get("event_label");

        if (params.containsKey("event_type"))
            event_type = (String) params.get("event_type");
        else {
            event_type = "event";
        }

        // A missing or empty event_id drops the event.
        if (StringUtil.isEmpty(event_id)) {
            Log.w(TAG, "onEvent eventId is null");
            return;
        }

        // Copies every entry except the three control keys; for example, {event_id=e1,
        // event_label=l, k=v} yields {k=v}.
        HashMap newparams = new HashMap();
        Iterator keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            if ((!"event_id".equals(key)) && (!"event_label".equals(key)) && (!"event_type".equals(key)))
                newparams.put(key, params.get(key));

        }

        // "instant_event" always uses onInstantEvent, even with an empty map. Otherwise the map
        // overload is used only when extra entries remain, and newparams is never null at this
        // point.
        if ("instant_event".equals(event_type))
            statLogic.onInstantEvent(event_id, event_label, newparams);
        else if ((newparams != null) && (newparams.size() > 0))
            statLogic.onEvent(event_id, event_label, newparams);
        else {
            statLogic.onEvent(event_id, event_label);
        }
        Log.i(TAG, "onEvent out");
    }

    public void setDebugMode(boolean isDebug) {

        Log.i(TAG, "setDebugMode in");
        if (statLogic == null) {
            Log.w(TAG, "setDebugMode statLogic is null");
            return;
        }
        statLogic.setDebugMode(isDebug);
        Log.i(TAG, "setDebugMode out");
    }

    public void onError(Map<String, String> params) {
        Log.i(TAG, "onError in");
        if (statLogic == null) {
            Log.w(TAG, "onError statLogic is null");
            return;
        }
        String event_id = null;
        // error_id plays the role of event_id, and every other key becomes an attribute. For
        // example, {error_id=x, code=7} sends x with {code=7}, while {error_id=x} alone uses the
        // single-argument overload.
        if (params.containsKey("error_id"))
            event_id = (String) params.get("error_id");

        if (StringUtil.isEmpty(event_id)) {
            Log.w(TAG, "onError errorId is null");
            return;
        }

        HashMap newparams = new HashMap();
        Iterator keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            if (!"error_id".equals(key)) {
                newparams.put(key, params.get(key));
            }
        }
        if ((newparams != null) && (newparams.size() > 0))
            statLogic.onError(event_id, newparams);
        else {
            statLogic.onError(event_id);
        }
        Log.i(TAG, "onError out");
    }

    /**
     * Applies the same optional keys as init, each only when non-empty; it cannot change
     * serverurl, app_key or app_eak.
     */
    public void setParams(Map<String, String> params) {
        Log.i(TAG, "setParams in");
        if (statLogic == null) {
            Log.w(TAG, "onError statLogic is null");
            return;
        }
        if (!StringUtil.isEmpty(params.get("app_name")))
            statLogic.setParam("AN", (String) params.get("app_name"));

        if (!StringUtil.isEmpty(params.get("app_version_name")))
            statLogic.setParam("AVN", (String) params.get("app_version_name"));

        if (!StringUtil.isEmpty(params.get("app_version")))
            statLogic.setParam("AVC", (String) params.get("app_version"));

        if (!StringUtil.isEmpty(params.get("app_it")))
            statLogic.setParam("IT", (String) params.get("app_it"));

        // There is no catch in this method, so a non-numeric value throws to the caller after AN,
        // AVN, AVC and IT have already been applied.
        if (!StringUtil.isEmpty(params.get("app_intervals")))
            statLogic.setParam("INTERVALS", Integer.parseInt((String) params.get("app_intervals")));
        if (!StringUtil.isEmpty(params.get("app_ci")))
            statLogic.setParam("CI", (String) params.get("app_ci"));

        if (!StringUtil.isEmpty(params.get("app_uid")))
            statLogic.setParam("UID", (String) params.get("app_uid"));
        Log.i(TAG, "setParams out");
    }

    /**
     * context is unused. The page name goes straight to statLogic and may be null when the facade
     * received a null map.
     */
    public void startPage(Context context, String pageName) {
        Log.i(TAG, "startPage in = " + pageName);
        if (statLogic == null) {
            Log.w(TAG, "startPage statLogic is null");
            return;
        }
        statLogic.startPage(pageName);
        Log.i(TAG, "startPage out");
    }

    /**
     * Ends the page without a name; context is unused here too.
     */
    public void stopPage(Context context) {
        Log.i(TAG, "stopPage in");
        if (statLogic == null) {
            Log.w(TAG, "stopPage statLogic is null");
            return;
        }
        statLogic.stopPage();
        Log.i(TAG, "stopPage out");
    }
}
