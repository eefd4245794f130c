/*
 * Collects analytics events from the game plugin and forwards them to a stat tracker obtained once
 * from the framework's "StatService". initReport must run first: it creates the tracker from
 * channel config and app info and stores its IstatLogic in a static field, and every submit method
 * drops its event while that field is null. Setters keep brand, SDK version, account type and
 * subscription state in static fields, which each event map carries as D1, D2, D4 and D5 with
 * fallbacks. Non-empty metric fields overwrite the C2 to C5 slots of events built by submitEvent
 * and submitPaymentEvent. All state is static and shared by every caller.
 */
package com.sdk.plugable.game.support;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.IServiceStat;
import com.elrotec.plugable.api.IstatLogic;
import com.elrotec.plugable.api.LoginServiceFactory;
import com.elrotec.plugable.api.PaymentServiceFactory;
import com.elrotec.plugable.api.common.CommonServiceFacory;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.encrypt.Sha256;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/***********************************************************
 * Description                  : 数据统计工具类
 ***********************************************************
 */
public class DataReportUtils {


    private static final String TAG = "DataReportUtils";

    //品牌名 (D1)
    private static String brand;

    //统计渠道 (app_ci)
    private static String channel;

    //SDK版本号 (D2)
    private static String sdkVersion;

    //当前用户会话状态，默认访客 (D4)
    private static String accountType;

    //Google Play订阅状态 (D5)
    private static String subscribe;

    //app Key (app_key)
    private static String appId;

    //自定义指标ID
    private static String metric1 = null;
    /**
     * Like metric1, these stay null until their setter runs; a null or empty metric leaves an
     * event's own slot untouched, while any other value replaces it.
     */
    private static String metric2 = null;
    private static String metric3 = null;
    private static String metric4 = null;

    /**
     * Set only by initReport. Null means reporting is off, and a non-null value also blocks any
     * second initialization.
     */
    private static IstatLogic statLogic = null;

    /**
     * Only the exception reaches the tracker; fatal is logged but not forwarded, the Context is
     * not read, and before initReport the report is dropped.
     */
    public static void reportException(Context ct, Exception e, Boolean fatal) {
        Logger.d(TAG, "Exception:" + e + ", Fatal:" + fatal);
        //上报错误日志
        if (statLogic != null) {
            statLogic.onError(e, null);
        }
    }

    /**
     * 初始化模块
     */

    public static void initReport(Context ctx, String tid) {
        Logger.d(TAG, "initReport | start to initReport");
        IServiceStat statService = (IServiceStat) Framework.getInstance().findService("StatService", "IServiceStat");
        // A missing stat service ends initialization with statLogic still null, so a later call
        // can try again.
        if (statService == null) {
            Logger.d(TAG, "initReport | stat is null");
            return;
        }
        // An existing tracker turns repeat calls into no-ops, so the tid and config of the first
        // successful call win.
        if (statLogic != null) {
            Logger.d(TAG, "initReport | istatLogic is not null");
            return;
        }
        Logger.d(TAG, "initReport | eDataAppKey = " + ChannelConfig.getInstance().getEDataAppKey());
        Logger.d(TAG, "initReport | EAK = " + SDKSharePreference.getAppID(ctx));
        // Creation settings for the tracker: the report key from ChannelConfig, the app id from
        // preferences, name and version from package info (version code as text), the interval and
        // the report server URL.
        Map bindData = new HashMap();
        bindData.put("app_key", ChannelConfig.getInstance().getEDataAppKey()); //SDK的app Key
        bindData.put("app_eak", SDKSharePreference.getAppID(ctx));
        bindData.put("app_name", AppUtils.getAppName(ctx));
        bindData.put("app_version", String.valueOf(AppUtils.getAppVersionCode(ctx)));
        bindData.put("app_version_name", AppUtils.getAppVersionName(ctx));
        bindData.put("app_it", "game");
        String intervals = ChannelConfig.getInstance().getEDataIntervals();
        Logger.d(TAG, "initReport | eDataIntervals = " + intervals);
        bindData.put("app_intervals", intervals);
        bindData.put("serverurl", ServerAddress.getReportUrl());
        // The returned tracker key is used both to share the tracker with sibling services and to
        // fetch statLogic below.
        String trackerId = statService.create(ctx, tid, bindData);
        Logger.d(TAG, "initReport | statKey = " + trackerId);
        // With trial support on, the common, payment and login services get the same key so their
        // reports go through the same tracker.
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            CommonServiceFacory.getInstance().getCommonService().setStatId(ctx, trackerId);
            PaymentServiceFactory.getInstance().getPaymentService().setStatId(ctx, trackerId);
            LoginServiceFactory.getInstance().getLoginService().setStatId(ctx, trackerId);
        }

        // Assigned last, so statLogic becomes non-null only after the key has been shared; until
        // then every event is dropped.
        statLogic = statService.getStatLogic(trackerId);
    }

    /**
     * 只传category，action（对应C1），label和value设为null
     */
    public static void submitLinkOrCheckEvent(String category, String c1) {
        Logger.d(TAG, "submitLinkOrCheckEvent : category = " + category + " | action = " + c1);
        // Example: submitLinkOrCheckEvent("pay", "open") sends category "pay" with C1 "open" and
        // no C2 unless metric1 is set.
        DataReportUtils.submitEvent(category, c1, null, null);
    }

    /**
     * 传category，action（对应C1），value（对应C2），label设为null
     */
    public static void submitCheckEvent(String category, String c1, Long c2) {
        Logger.d(TAG, "submitCheckEvent : category = " + category + " | action = " + c1 + " | value = " + c2);
        // String.valueOf on a Long gives its decimal text, so 42L becomes C2 "42"; a null c2
        // becomes the text "null", which is non-empty and is still sent.
        DataReportUtils.submitEvent(category, c1, null, String.valueOf(c2));
    }

    /**
     * category固定为gameSDKAPI，传action（对应C1），label，value（对应C2）
     */
    public static void submitApiEventWithValue(String category, String c1, String c2) {
        Logger.d(TAG, "submitAPIEvent : action = " + category + " | label = " + c1 + " | value = " + c2);
        // The category argument becomes the action (C1) and c1 becomes the event label under the
        // fixed category "gameSDKAPI"; c2 goes to C2.
        DataReportUtils.submitEvent("gameSDKAPI", category, c1, c2);
    }


    /**
     * 传category，C1固定为"2"，action（对应C2），label（对应C3），c4，c5（对应C4，C5）
     */
    public static void submitInterfaceEventWithCodes(String category, String action, String label, int c4, int c5) {
        Logger.d(TAG, "submitInterfaceEvent : category = " + category + " | c2 = " + action + " | c3 = " + label + " | c4 = " + c4 + " | c5 = " + c5);

        // Builds its own map instead of calling submitEvent, so metric overrides never apply here
        // and the event label is always null.
        Map bindData = new HashMap();
        bindData.put("D1", StringUtil.isEmpty(brand) ? "unknown" : brand);
        if (!StringUtil.isEmpty(sdkVersion)) {
            bindData.put("D2", sdkVersion);
        }
        bindData.put("D4", StringUtil.isEmpty(accountType) ? "visitor" : accountType);
        bindData.put("D5", StringUtil.isEmpty(subscribe) ? "unknown" : subscribe);
        // C1 is fixed to "2"; an empty action or label leaves C2 or C3 out of the map.
        bindData.put("C1", "2");
        if (!StringUtil.isEmpty(action)) {
            bindData.put("C2", action);
        }
        if (!StringUtil.isEmpty(label)) {
            bindData.put("C3", label);
        }
        // The int codes are always written, e.g. c4 = 0 and c5 = -1 give "0" and "-1".
        bindData.put("C4", String.valueOf(c4));
        bindData.put("C5", String.valueOf(c5));

        // The map is built even without a tracker and is then simply discarded.
        if (statLogic != null) {
            statLogic.onEvent(category, null, bindData);
        }
    }

    /**
     * 传category，action（对应C1），label，c2（Long类型，数据会被转为String，对应C2）
     */
    public static void submitInterfaceEventWithLongValue(String category, String action, String label, Long c2) {
        Logger.d(TAG, "submitInterfaceEvent : category = " + category + " | action = " + action + " | label = " + label + " | value = " + c2);
        DataReportUtils.submitEvent(category, action, label, String.valueOf(c2));
    }

    /**
     * 设置用户Id
     */
    @SuppressLint("DefaultLocale")
    public static void setUserId(String userId) {
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "userId:" + userId);
        if (statLogic != null) {
            try {
                Sha256 sha256 = new Sha256();
                // The tracker never receives the raw ID: its UTF-8 bytes are digested by Sha256,
                // hex-encoded and upper-cased with Locale.US so the text does not vary with the
                // device locale. Before initReport the ID is not kept anywhere and is lost.
                String ret = AES.bytesToHex(sha256.digestByOriginal(userId.getBytes("utf-8"))).toUpperCase(Locale.US);
                statLogic.setParams("app_uid", ret);
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "e = " + e.getMessage());
            }
        }
    }

    /**
     * 统计按键事件：传category，action（"btn"），label和value设为null
     */
    public static void submitButtonEvent(String category) {
        Logger.d(TAG, "submitButtonEvent : category = " + category);
        DataReportUtils.submitEvent(category, "btn", null, null);
    }

    /**
     * Google Play订阅状态
     */
    public static void setSubscribe(String subscribe) {
        Logger.d(TAG, "subscribe:" + subscribe);
        // Stored even without a tracker, so it shows up as D5 in later events; with trial support
        // on it is also pushed to the payment, common and login services under the key
        // "subscribe".
        DataReportUtils.subscribe = subscribe;
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            HashMap<String, String> bindValueMap = new HashMap<>();
            bindValueMap.put("subscribe", DataReportUtils.subscribe);
            PaymentServiceFactory.getInstance().getPaymentService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            CommonServiceFacory.getInstance().getCommonService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            LoginServiceFactory.getInstance().getLoginService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap, null);
        }
    }

    /**
     * 设置统计渠道
     */
    public static void setChannel(String channel) {
        Logger.d(TAG, "channel:" + channel);
        // Unlike the D-field setters, the channel is stored and sent only after initReport; an
        // earlier call is lost.
        if (statLogic != null) {
            DataReportUtils.channel = channel;
            statLogic.setParams("app_ci", DataReportUtils.channel);
        }
    }


    /**
     * 统计App启动事件：category固定为init，传action（对应C1），label
     */

    public static void submitAppInitEvent(String category, String action) {
        Logger.d(TAG, "submitAppInitEvent : action = " + category + " | label = " + action);
        // The category argument becomes C1 and action becomes the label under the fixed category
        // "init"; no C2 is sent.
        DataReportUtils.submitEvent("init", category, action, null);
    }


    /**
     * 设置sdk版本
     */
    public static void setSdkVersion(String ver) {
        Logger.d(TAG, "sdkVersion:" + ver);
        // Stored regardless of tracker state; an empty version makes later events omit D2
        // entirely, as it has no fallback.
        DataReportUtils.sdkVersion = ver;
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            HashMap<String, String> bindValueMap = new HashMap<String, String>();
            bindValueMap.put("sdkversion", DataReportUtils.sdkVersion);
            PaymentServiceFactory.getInstance().getPaymentService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            CommonServiceFacory.getInstance().getCommonService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            LoginServiceFactory.getInstance().getLoginService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap, null);
        }
    }

    /**
     * 设置用户类型
     */
    public static void setAccountType(String accountType) {
        Logger.d(TAG, "accountType:" + accountType);
        // An empty type falls back to "visitor" as D4 in later events; with trial support on the
        // value is also pushed under "accounttype".
        DataReportUtils.accountType = accountType;

        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            HashMap<String, String> bindValueMap = new HashMap<String, String>();
            bindValueMap.put("accounttype", DataReportUtils.accountType);
            PaymentServiceFactory.getInstance().getPaymentService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            CommonServiceFacory.getInstance().getCommonService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap);
            LoginServiceFactory.getInstance().getLoginService().addReportParams(GamePluginImpl.onSuccess().getContext2(), 1, bindValueMap, null);
        }
    }

    /**
     * 设置appId
     */
    public static void setAppId(String appId) {
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "appID=" + appId);
        if (statLogic != null) {
            // Like setChannel, dropped before initReport; afterwards it sets the tracker parameter
            // "app_key", the same key initReport filled from ChannelConfig.
            DataReportUtils.appId = appId;
            statLogic.setParams("app_key", DataReportUtils.appId);
        }
    }

    /**
     * 设置brand
     */
    public static void setBrand(String brand) {
        Logger.d(TAG, "brand:" + brand);
        // Only stored; it reaches events built afterwards as D1, with "unknown" used while it is
        // empty.
        DataReportUtils.brand = brand;
    }

    /**
     * 统计游戏SDK API事件：category固定为gameSDKAPI，传action（对应C1），label
     */
    public static void submitGameApiEvent(String category, String action) {
        Logger.d(TAG, "submitAPIEvent : action = " + category + " | label = " + action);
        // Same shape as submitAppInitEvent but under the category "gameSDKAPI".
        DataReportUtils.submitEvent("gameSDKAPI", category, action, null);
    }


    /**
     * 统计webview加载事件：category固定为loadWeb，传action（对应C1），label，c2（对应C2）
     */
    public static void submitWebviewEvent(String category, String action, Long c2) {
        Logger.d(TAG, "submitWebviewEvent : action = " + category + " | label = " + action + " | value = " + c2);
        // Fixed category "loadWeb"; c2 is turned into text for C2 the same way as in
        // submitCheckEvent.
        DataReportUtils.submitEvent("loadWeb", category, action, String.valueOf(c2));
    }

    /**
     * 上报支付事件
     */
    public static void submitPaymentEvent(String category, String action, String label, Long value, String c2, String c3, String c5, String c6, String c7, Double c4, int c1, String currencyCode, String pluginId) {
        if (statLogic != null) {
            Map bindData = new HashMap();
            // Currency code goes to C1, c2 and c3 to C2 and C3, c4 to C4, the int c1 to C5,
            // pluginId to C6 and the product c1 times c4 to C8. Example: c1 = 2 and c4 = 1.5 give
            // C5 "2", C4 "1.5" and C8 "3.0". No D fields are added here.
            bindData.put("C1", currencyCode);
            bindData.put("C2", c2);
            bindData.put("C3", c3);
            bindData.put("C4", String.valueOf(c4));
            bindData.put("C5", String.valueOf(c1));
            bindData.put("C6", pluginId);
            bindData.put("C8", String.valueOf(c1 * c4));

            // Metrics are applied after the payment values, so a set metric3 or metric4 replaces
            // C4 or C5 while C8 keeps the product computed above.
            if (!StringUtil.isEmpty(metric1)) {
                bindData.put("C2", metric1);
            }
            if (!StringUtil.isEmpty(metric2)) {
                bindData.put("C3", metric2);
            }
            if (!StringUtil.isEmpty(metric3)) {
                bindData.put("C4", metric3);
            }
            if (!StringUtil.isEmpty(metric4)) {
                bindData.put("C5", metric4);
            }
            if (statLogic != null) {
                statLogic.onEvent(category, label, bindData);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param category 事件类型
     * @param action   动作
     * @param label    动作的描述
     * @param value    事件携带的数值
     */
    public static void submitEvent(String category, String action, String label, String value) {

        Logger.d(TAG, "submitEvent : category = " + category + " | action = " + action + " | label = " + label + " | value = " + value);

        // Without a tracker nothing is built or sent.
        if (statLogic != null) {
            Map bindData = new HashMap();
            // An empty action or value leaves C1 or C2 out rather than sending an empty string.
            if (!StringUtil.isEmpty(action)) {
                bindData.put("C1", action);
            }

            if (!StringUtil.isEmpty(value)) {
                bindData.put("C2", value);
            }

            // Fallbacks are D1 "unknown", D4 "visitor" and D5 "unknown"; D2 has none. Example:
            // after only setBrand("x"), an event carries D1 "x", D4 "visitor", D5 "unknown" and no
            // D2.
            bindData.put("D1", StringUtil.isEmpty(brand) ? "unknown" : brand);
            if (!StringUtil.isEmpty(sdkVersion)) {
                bindData.put("D2", sdkVersion);
            }
            bindData.put("D4", StringUtil.isEmpty(accountType) ? "visitor" : accountType);
            bindData.put("D5", StringUtil.isEmpty(subscribe) ? "unknown" : subscribe);

            // Applied last, so a non-empty metric1 replaces the value argument in C2, and metric2
            // to metric4 fill C3 to C5, which this method never sets otherwise.
            if (!StringUtil.isEmpty(metric1)) {
                bindData.put("C2", metric1);
            }
            if (!StringUtil.isEmpty(metric2)) {
                bindData.put("C3", metric2);
            }
            if (!StringUtil.isEmpty(metric3)) {
                bindData.put("C4", metric3);
            }
            if (!StringUtil.isEmpty(metric4)) {
                bindData.put("C5", metric4);
            }
            // The label travels as its own argument, not inside the map.
            statLogic.onEvent(category, label, bindData);
        }
    }

    public static void setMetric1(String inMetric1) {
        Logger.d(TAG, "metric1 : " + inMetric1);
        // Takes effect on the next submitEvent or submitPaymentEvent; passing null or "" removes
        // the override.
        metric1 = inMetric1;
    }

    public static void setMetric2(String inMetric2) {
        Logger.d(TAG, "metric2 : " + inMetric2);
        metric2 = inMetric2;
    }

    public static void setMetric3(String inMetric3) {
        Logger.d(TAG, "metric3 : " + inMetric3);
        metric3 = inMetric3;
    }

    public static void setMetric4(String inMetric4) {
        Logger.d(TAG, "metric4 : " + inMetric4);
        metric4 = inMetric4;
    }

    /**
     * 传category，action（对应C1），label（对应C2），c3，c4,c5（对应C3，C4，C5）
     */
    public static void submitInterfaceEventWithCustoms(String category, String action, String label, String c3, String c4, String c5) {
        Logger.d(TAG, "submitInterfaceEvent : category = " + category + " | c1 = " + action + " | c2 = " + label + " | c3 = " + c3 + " | c4 = " + c4 + " | c5 = " + c5);
        // Same D fields as submitEvent, but every C slot comes from the arguments with empty ones
        // omitted, no metric override applies, and label lands in C2 rather than in the event
        // label.
        Map bindData = new HashMap();
        bindData.put("D1", StringUtil.isEmpty(brand) ? "unknown" : brand);
        if (!StringUtil.isEmpty(sdkVersion)) {
            bindData.put("D2", sdkVersion);
        }
        bindData.put("D4", StringUtil.isEmpty(accountType) ? "visitor" : accountType);
        bindData.put("D5", StringUtil.isEmpty(subscribe) ? "unknown" : subscribe);

        if (!StringUtil.isEmpty(action)) {
            bindData.put("C1", action);
        }
        if (!StringUtil.isEmpty(label)) {
            bindData.put("C2", label);
        }
        if (!StringUtil.isEmpty(c3)) {
            bindData.put("C3", c3);
        }
        if (!StringUtil.isEmpty(c4)) {
            bindData.put("C4", c4);
        }
        if (!StringUtil.isEmpty(c5)) {
            bindData.put("C5", c5);
        }
        if (statLogic != null) {
            statLogic.onEvent(category, null, bindData);
        }
    }

    /**
     * 统计页面事件
     *
     * @param screenName activity name
     */
    public static void trackPage(Context activity, String screenName) {
        Logger.d(TAG, "screenName : " + screenName);
        // Page views are forwarded with the given Context only once a tracker exists.
        if (statLogic != null) {
            statLogic.startPage(activity, screenName);
        }
    }
}
