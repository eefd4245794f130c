/*
 * Sends each statistics call to the GA, eData and Umeng providers through one shared
 * PartnerSDKFacade, packing the arguments into a new string map for each call. init stores the
 * application context and sets three static open flags. Each statistics method checks those flags
 * and skips providers that are closed, so nothing is sent until some instance has run init.
 * Because the flags, the context and the facade are static, a later init on any instance changes
 * which providers every instance reaches. Event and error methods copy extContent after their own
 * keys, so caller entries win when keys clash.
 */
package com.elrotec.plugable.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elrotec.plugable.api.IstatLogic;
import com.elrotec.plugable.api.ParamKey;
import com.elrotec.plugable.api.ProviderId;
import com.elrotec.plugable.constant.ApiType;
import com.elrotec.plugable.constant.PartnerSDKFacade;
import com.elrotec.plugable.impl.factory.PartnerSDKFacadeImpl;
import com.elrotec.plugable.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class StatLogic implements IstatLogic {
    private static final String TAG = "StatLogic";

    /**
     * Static, so all StatLogic instances share these flags. resetParams clears them at the start
     * of each init, and init then sets the requested ones.
     */
    public static boolean isUmengOpen;
    public static boolean isEDataOpen;
    public static boolean isGAOpen;
    /**
     * Application context saved by the last init. It builds the facade and is passed to most
     * invokeAPI calls; it stays null until init runs.
     */
    private static Context mContext;

    /**
     * Created on the first getfacadeSdk call and then kept. Once it exists, the context passed to
     * later getfacadeSdk calls is ignored.
     */
    private static PartnerSDKFacade facadeSdk = null;

    /**
     * Protected, so StatService in this package can create instances directly.
     */
    protected StatLogic(){

    }
    /**
     * Returns the cached facade and creates it from the given context only when none exists yet.
     * StatProxyActivity also gets the facade through this method.
     */
    public static PartnerSDKFacade getfacadeSdk(Context context){
        if(facadeSdk == null){
            facadeSdk = PartnerSDKFacadeImpl.getInstance(context);
        }
        return facadeSdk;
    }

    public static Context getmContext() {
        return mContext;
    }

    @Override
    public void init(Context context, String statType, Map<String, String> initConfig){
        // Saves the application context, which lives as long as the process, instead of the
        // caller's possibly short-lived context.
        mContext = context.getApplicationContext();
        init(statType, initConfig);
    }

    /**
     * Chooses which providers to open from statType and initializes each one with the same config
     * map.
     */
    private void init(String statType, Map<String, String> initConfigs) {
        // Clearing the flags first makes each init replace the previous provider set. For example,
        // init with "umeng" after init with an empty type leaves only Umeng open.
        resetParams();
        // A null config becomes an empty map, so the INIT calls always get a non-null map.
        if(initConfigs == null){
            initConfigs = new HashMap<String, String>();
        }
        // When StringUtil.isEmpty accepts statType, all three providers are opened and initialized
        // in the order GA, eData, Umeng.
        if(StringUtil.isEmpty(statType)){
            isUmengOpen = true;
            isEDataOpen = true;
            isGAOpen = true;
            getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.GA, mContext, initConfigs);
            getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.EDATA, mContext, initConfigs);
            getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.UMENG, mContext, initConfigs);

        } else {
            // Matching is by substring and not by exact id, so a type such as "umeng,edata" opens
            // both. In this branch the init order is eData, Umeng, GA.
            if(statType.contains(ProviderId.EDATA)){
                isEDataOpen = true;
                getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.EDATA, mContext, initConfigs);
            }
            if(statType.contains(ProviderId.UMENG)){
                isUmengOpen = true;
                getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.UMENG, mContext, initConfigs);
            }
            if(statType.contains(ProviderId.GA)){
                isGAOpen = true;
                getfacadeSdk(mContext).invokeAPI(ApiType.INIT, ProviderId.GA, mContext, initConfigs);
            }
        }

    }

    /**
     * Starts StatProxyActivity from the stored application context. FLAG_ACTIVITY_NEW_TASK is
     * required when starting an activity from a context that is not an Activity.
     */
    private void startProxyActivity(){
        Log.d(TAG,"startProxyActivity in");
        Intent intent = new Intent(mContext, StatProxyActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        Log.d(TAG,"startProxyActivity out");
    }
    private void resetParams(){
        isUmengOpen = false;
        isEDataOpen = false;
        isGAOpen = false;
    }

    /**
     * Sends the page name to each open provider. Unlike the event methods, page calls pass the
     * caller's context to invokeAPI; the facade is still looked up with the stored context.
     */
    @Override
    public void startPage(Context context, String pageName) {
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.PAGE_NAME,pageName);
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.START_PAGE, ProviderId.EDATA, context, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.START_PAGE, ProviderId.UMENG, context, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.START_PAGE, ProviderId.GA, context, config);
        }
    }


    @Override
    public void stopPage(Context context) {

        // Only eData and Umeng get STOP_PAGE, and the config is null, so the facade must accept a
        // null map for this call.
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.STOP_PAGE, ProviderId.EDATA, context, null);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.STOP_PAGE, ProviderId.UMENG, context, null);
        }
    }

    /**
     * Builds a map holding only EVENT_ID and sends ON_EVENT to each open provider in the order
     * eData, Umeng, GA.
     */
    @Override
    public void onEvent(String eventId) {

        Log.d(TAG,"onEvent : eventId = " + eventId );
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }
    }

    /**
     * Adds EVENT_LABEL next to EVENT_ID. A null label is still stored, as a null value, because
     * HashMap allows null values.
     */
    @Override
    public void onEvent(String eventId, String label) {
        Log.d(TAG,"onEvent : eventId = " + eventId + ",eventLable = " + label);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        config.put(ParamKey.CommonKey.EVENT_LABEL,label);
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }
    }

    @Override
    public void onEvent(String eventId, String label, Map<String, String> extContent) {

        Log.d(TAG,"onEvent : eventId = " + eventId + ",eventLable = " + label
             + ",eventConfig = " + extContent);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        config.put(ParamKey.CommonKey.EVENT_LABEL,label);
        // Caller entries are copied after EVENT_ID and EVENT_LABEL, so an extContent entry keyed
        // "event_id" replaces the eventId argument. A null or empty extContent is skipped.
        if(extContent != null && extContent.size() > 0){
            for(String key : extContent.keySet()){
                config.put(key,extContent.get(key));
            }
        }
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }

    }

    @Override
    public void onEvent(String eventId, int value) {

        Log.d(TAG,"onEvent : eventId = " + eventId + ",value = " + value);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        // The int value is sent as decimal text under EVENT_TIME, so for example -5 becomes "-5".
        config.put(ParamKey.CommonKey.EVENT_TIME,String.valueOf(value));
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }
    }

    @Override
    public void onEvent(String eventId, String label, int value) {

        Log.d(TAG,"onEvent : eventId = " + eventId + ",eventLable = " + label
        + ",value = " + value);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        config.put(ParamKey.CommonKey.EVENT_LABEL,label);
        config.put(ParamKey.CommonKey.EVENT_TIME,String.valueOf(value));
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }

    }

    @Override
    public void onEvent(String eventId, String label, Map<String, String> extContent, int value) {

        Log.d(TAG,"onEvent : eventId = " + eventId + ",eventLable = " + label
                + ",eventConfig = " + extContent + ",value = " + value);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID,eventId);
        config.put(ParamKey.CommonKey.EVENT_LABEL,label);
        config.put(ParamKey.CommonKey.EVENT_TIME,String.valueOf(value));
        // EVENT_TIME is set before this copy, so extContent can override event_time as well as the
        // id and the label.
        if(extContent != null && extContent.size() > 0){
            for(String key : extContent.keySet()){
                config.put(key,extContent.get(key));
            }
        }
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.GA, mContext, config);
        }
    }

    @Override
    public void onInstantEvent(String eventId, String label, Map<String, String> extContent) {
        Log.d(TAG, "onInstantEvent : eventId = " + eventId + ",eventLable = " + label
                + ",eventConfig = " + extContent);
        Map<String, String> config = new HashMap<String, String>();
        config.put(ParamKey.CommonKey.EVENT_ID, eventId);
        config.put(ParamKey.CommonKey.EVENT_LABEL, label);
        // The event_type tag is the only thing that makes this different from a plain ON_EVENT. An
        // extContent entry keyed "event_type" can still replace the tag.
        config.put(ParamKey.EdataKey.EVENT_TYPE, ParamKey.EventType.INSTANT_EVENT);
        if (extContent != null && extContent.size() > 0) {
            for (String key : extContent.keySet()) {
                config.put(key, extContent.get(key));
            }
        }
        // Only eData receives instant events; Umeng and GA are skipped even when they are open.
        if (isEDataOpen) {
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_EVENT, ProviderId.EDATA, mContext, config);
        }
    }

    @Override
    public void onError(Throwable throwable, Map<String, String> extContent) {

        Log.d(TAG,"onError : Throwable errorDetail = " + throwable + ",cx = " + extContent);
        Map<String, String> config = new HashMap<String, String>();
        // throwable.toString() gives the class name and the message. A null throwable throws
        // NullPointerException here, before any provider is called.
        config.put(ParamKey.CommonKey.ERROR_ID,throwable.toString());
        if(extContent != null && extContent.size() > 0){
            for(String key : extContent.keySet()){
                config.put(key,extContent.get(key));
            }
        }
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.GA, mContext, config);
        }
    }

    @Override
    public void onError(String errorDetail, Map<String, String> extContent) {
        Log.d(TAG,"onError : errorDetail = " + errorDetail + ",cx = " + extContent);
        Map<String, String> config = new HashMap<String, String>();
        // The error text is stored unchanged, null included.
        config.put(ParamKey.CommonKey.ERROR_ID,errorDetail);
        if(extContent != null && extContent.size() > 0){
            for(String key : extContent.keySet()){
                config.put(key,extContent.get(key));
            }
        }
        if(isEDataOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.UMENG, mContext, config);
        }
        if(isGAOpen){
            getfacadeSdk(mContext).invokeAPI(ApiType.ON_ERROR, ProviderId.GA, mContext, config);
        }
    }

    @Override
    public void setDebugMode(boolean debugmode) {

        Log.d(TAG,"setDebugMode : isDebug = " + debugmode);
        // Debug mode reaches only eData and Umeng. Each gets its own map holding "true" or
        // "false".
        if(isEDataOpen){
            Map<String, String> config = new HashMap<String, String>();
            config.put(ParamKey.CommonKey.DEBUG_MODE,String.valueOf(debugmode));
            getfacadeSdk(mContext).invokeAPI(ApiType.SET_DEBUG_MODE, ProviderId.EDATA, mContext, config);
        }
        if(isUmengOpen){
            Map<String, String> config = new HashMap<String, String>();
            config.put(ParamKey.CommonKey.DEBUG_MODE,String.valueOf(debugmode));
            getfacadeSdk(mContext).invokeAPI(ApiType.SET_DEBUG_MODE, ProviderId.UMENG, mContext, config);
        }

    }

    @Override
    public void setParams(String praramKey, String extraContent) {
        Log.d(TAG,"setParams in");

        // The caller's key is used as given, so any key, such as an EdataKey name, can be set.
        // Only eData receives it.
        if(isEDataOpen){
            Map<String, String> config = new HashMap<String, String>();
            config.put(praramKey,extraContent);
            getfacadeSdk(mContext).invokeAPI(ApiType.SET_PARAM, ProviderId.EDATA, mContext, config);
        }
        Log.d(TAG,"setParams out");
    }
}
