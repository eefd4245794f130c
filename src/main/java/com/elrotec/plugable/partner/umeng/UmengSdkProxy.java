/*
 * Adapts the plugin's PartnerSDK calls to the Umeng MobclickAgent analytics API. init stores the
 * context and passes the app key and channel to AnalyticsConfig. If that succeeds, it sets both
 * its own isInitUmeng flag and the static StatLogic.isUmengOpen. onEvent, setDebugMode, startPage
 * and stopPage return early until isInitUmeng is true. onEvent removes event_id and event_time
 * from the incoming map, sends the rest as event attributes and picks one of three MobclickAgent
 * calls. startPage and stopPage map to onResume and onPause, while setParams and onError do
 * nothing.
 */
package com.elrotec.plugable.partner.umeng;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrotec.plugable.impl.StatLogic;
import com.elrotec.plugable.impl.factory.PartnerSDK;
import com.elrotec.plugable.util.StringUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng SDK Proxy
 * 
 */
public class UmengSdkProxy implements PartnerSDK{
    private static final String TAG = "UmengSdkProxy";
    /**
     * Kept from init and used by every event call; the page methods use their own context argument
     * instead.
     */
    private Context mContext;
    /**
     * Becomes true only when init reaches its last step without an exception, and nothing here
     * resets it.
     */
    private boolean isInitUmeng = false;

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#isFound()
     */
    public boolean isFound() {
        try {
            Class.forName("com.umeng.analytics.MobclickAgent");
            return true;
        }catch (ClassNotFoundException e) {
            Log.w(TAG, "isFound ClassNotFoundException " + e);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#init(android.content.Context, java.util.Map)
     */
    public void init(Context ctx, Map<String, String> params) {
        Log.d(TAG, TAG + " init begin");
        try{
            // The context is stored before the check below, so it is kept even when the call is
            // rejected.
            mContext = ctx;
            String appKeyId = params.get("app_key");
            String appKeyChannel = params.get("app_channel");
            if(TextUtils.isEmpty(appKeyId) || mContext == null){
                return;
            }
            // A Throwable from these calls is caught below before the flags are set, so
            // isInitUmeng stays false.
            AnalyticsConfig.setAppkey(mContext, appKeyId);
            AnalyticsConfig.setChannel(appKeyChannel);
            StatLogic.isUmengOpen = true;
            isInitUmeng = true;
        }catch(Throwable e){
            Log.w(TAG, TAG + " failed " + e);
        }
        Log.d(TAG, TAG + " init end");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#onEvent(java.util.Map)
     */
    public void onEvent(Map<String, String> params) {
        Log.d(TAG, "onEvent in");
        if (!isInitUmeng) {
            Log.w(TAG, "onEvent please init umeng first!");
            return;
        }
        // A missing or empty event_id drops the event before event_time is parsed.
        String eventId = null;
        if (params.containsKey("event_id")) {
            eventId = params.get("event_id");
        }
        if (StringUtil.isEmpty(eventId)) {
            Log.w(TAG, "onEvent eventId is null");
            return;
        }
        // -1 marks "no value", so an event_time of "-1" acts like an absent one; a null or
        // non-numeric value makes parseInt throw NumberFormatException, which is not caught here.
        int time = -1;
        if (params.containsKey("event_time")) {
            time = Integer.parseInt(params.get("event_time"));
        }
        // For example, {event_id=buy, event_time=3, item=book} gives newparams {item=book}, time
        // 3, and an onEventValue call.
        Map<String, String> newparams = new HashMap<String, String>();
        for(String key: params.keySet()){  
            if (!"event_id".equals(key) && !"event_time".equals(key)) {
                newparams.put(key, params.get(key));
            }
        }  
        // Without a value, an empty attribute map uses the id-only call and remaining attributes
        // use the map call; with a value, onEventValue runs even when newparams is empty.
        if (-1 == time) {
            if (newparams.isEmpty()) {
                Log.d(TAG, "onEvent MobclickAgent.onEvent(mContext, eventId)");
                MobclickAgent.onEvent(mContext, eventId);
            }else {
                Log.d(TAG, "onEvent MobclickAgent.onEvent(mContext, eventId, newparams)");
                MobclickAgent.onEvent(mContext, eventId, newparams);
            }
        }else {
            Log.d(TAG, "onEvent MobclickAgent.onEventValue(mContext, eventId, newparams, time)");
            MobclickAgent.onEventValue(mContext, eventId, newparams, time);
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
        Log.d(TAG, "setDebugMode in");
        if (!isInitUmeng) {
            Log.w(TAG, "setDebugMode please init umeng first!");
            return;
        }
        // Reached only after init, so a debug-mode request made earlier is dropped rather than
        // remembered.
        MobclickAgent.setDebugMode(enable);
        Log.d(TAG, "setDebugMode out");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#onError(java.util.Map)
     */
    public void onError(Map<String, String> params) {
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#startPage(android.content.Context, java.lang.String)
     */
    public void startPage(Context context, String name) {
        Log.d(TAG, "startPage in = " + name);
        if (!isInitUmeng) {
            Log.w(TAG, "startPage please init umeng first!");
            return;
        }
        // The page name is only logged; MobclickAgent receives just the context.
        MobclickAgent.onResume(context);
        Log.d(TAG, "startPage out");
    }

    /* (non-Javadoc)
     * @see com.elrotec.plugable.impl.factory.PartnerSDK#stopPage(android.content.Context)
     */
    public void stopPage(Context context) {
        Log.d(TAG, "stopPage in");
        if (!isInitUmeng) {
            Log.w(TAG, "stopPage please init umeng first!");
            return;
        }
        MobclickAgent.onPause(context);
        Log.d(TAG, "stopPage out");
    }

}
