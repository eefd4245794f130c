/*
 * Forwards the plugin's PartnerSDK calls to a Google Analytics Tracker. init must succeed first:
 * it builds the tracker, and onEvent, onError and startPage return without sending while that
 * field is null. onEvent turns event_id, event_action and event_label into an event hit's
 * category, action and label, onError sends an exception hit, and startPage sends a screen-view
 * hit. setParams, setDebugMode and stopPage send nothing, and isFound reports whether the Google
 * Analytics classes can be loaded.
 */
package com.elrotec.plugable.partner.ga;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elrotec.plugable.impl.factory.PartnerSDK;
import com.elrotec.plugable.util.StringUtil;

import java.util.Map;

/**
 * Google Analytics SDK Proxy
 * 
 */
public class GASubmitProxy implements PartnerSDK{
    private static String TAG = "GASubmitProxy";

    /**
     * Stays null until init gets a non-empty app_key and a context; the sending methods treat null
     * as "not initialised".
     */
    private Tracker tracker;
    private GoogleAnalytics analytics;

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#init(android.content.Context, java.util.Map)
     */
    public void init(Context context, Map<String, String> params) {
        Log.d(TAG, "init in");
        // app_key is passed to newTracker as the tracking ID; without it init returns early and
        // later calls do nothing.
        String appKey = params.get("app_key");
        if (StringUtil.isEmpty(appKey) || context == null) {
            Log.e(TAG, "init appKey is null or empty!");
            return;
        }
        analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(appKey);
        // From here on, uncaught exceptions and activity screens are reported automatically, apart
        // from onError and startPage.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
        Log.d(TAG, "init out");
    }
    
    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#isFound()
     */
    public boolean isFound() {
        try {
            // Loading the class by name turns a missing Google Analytics library into a false
            // result here.
            Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
            return true;
        }catch (ClassNotFoundException e) {
            Log.w(TAG, "isFound ClassNotFoundException " + e);
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#onEvent(java.util.Map)
     */
    public void onEvent(Map<String, String> params) {
        Log.d(TAG, "onEvent in");
        if (tracker == null) {
            Log.w(TAG, "tracker is null");
            return;
        }
        // -999 marks "no value"; a non-numeric event_time makes parseInt throw
        // NumberFormatException, which is not caught here.
        int time = -999;
        if (!StringUtil.isEmpty(params.get("event_time"))) {
            time = Integer.parseInt(params.get("event_time"));
        }
        // With event_time "42" the hit carries value 42; when it is absent, empty or exactly
        // "-999", the hit has no value.
        if (-999 == time) {
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory(params.get("event_id"))
                .setAction(params.get("event_action"))
                .setLabel(params.get("event_label"))
                .build());
        }else {
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory(params.get("event_id"))
                .setAction(params.get("event_action"))
                .setLabel(params.get("event_label"))
                .setValue(time)
                .build());
        }
        Log.d(TAG, "onEvent out");
    }
    
    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#setParams(java.util.Map)
     */
    public void setParams(Map<String, String> params) {
        
    }
    
    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#setDebugMode(boolean)
     */
    public void setDebugMode(boolean enable) {
        Log.w(TAG, "there is not setDebugMode entrance!");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#onError(java.util.Map)
     */
    public void onError(Map<String, String> params) {
        Log.d(TAG, "onError in");
        if (tracker == null) {
            Log.w(TAG, "tracker is null");
            return;
        }
        String errorId = null;
        // errorId stays null when the key is missing, so a missing or empty error_id ends the call
        // before anything is sent.
        if (params.containsKey("error_id")) {
            errorId = params.get("error_id");
        }
        if (StringUtil.isEmpty(errorId)) {
            Log.w(TAG, "onError errorId is null");
            return;
        }
        tracker.send(new HitBuilders.ExceptionBuilder()
          .setDescription(errorId)
          .build());
        Log.d(TAG, "onError out");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#startPage(android.content.Context, java.lang.String)
     */
    public void startPage(Context context, String name) {
        Log.d(TAG, "startPage in");
        if (tracker == null) {
            Log.w(TAG, "tracker is null");
            return;
        }
        if (StringUtil.isEmpty(name)) {
            Log.w(TAG, "pageName is null");
            return;
        }
        // The name is set on the tracker before the hit is built, so the screen-view hit carries
        // it, and later hits keep it until another call changes it.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder()
            .build());
        Log.d(TAG, "startPage out");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#stopPage(android.content.Context)
     */
    public void stopPage(Context context) {
        
    }

}
