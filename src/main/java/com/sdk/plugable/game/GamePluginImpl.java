/*
 * One shared object carries the game plug-in's work. init gathers device and app details, sends
 * them through LoginHttpAdapter, stores the reply in SDKSharePreference and HttpHeadConfig, and
 * then runs the version check. Every login path ends in loginSucceeded or finishLogin, which
 * answers the single pending login callback. Each pay registers its caller by trade number,
 * reports its start and sends the pay request; unless the server refuses, it hands the caller to
 * CheckPayResultService for polling. Most other calls read back the app id, session and phone
 * number that init and login stored.
 */
package com.sdk.plugable.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.PaymentServiceFactory;
import com.elrotec.plugable.api.common.CommCallback;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener.OnPayProcessListener;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;
import com.elrotec.plugable.api.game.model.BuyInfo;
import com.elrotec.plugable.api.game.model.GiftList;
import com.elrotec.plugable.api.game.model.LoginInfo;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;
import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;
import com.elrotec.plugable.api.game.model.PayResult;
import com.elrotec.plugable.api.game.model.PayResultInfo;
import com.elrotec.plugable.api.game.model.Payment;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.game.model.QueryPayment;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.elrotec.plugable.api.game.model.UserProfile;
import com.sdk.plugable.ability.download.DownLoadListener;
import com.sdk.plugable.ability.download.DownLoadManager;
import com.sdk.plugable.ability.download.DownLoadTask;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.adapter.AdPicTableAdapter;
import com.sdk.plugable.game.adapter.FileUploadAdapter;
import com.sdk.plugable.game.adapter.GiftHttpAdapter;
import com.sdk.plugable.game.adapter.LoginHttpAdapter;
import com.sdk.plugable.game.adapter.PayHttpAdapter;
import com.sdk.plugable.game.adapter.PkgHttpAdapter;
import com.sdk.plugable.game.adapter.RptPayResultHttpAdapter;
import com.sdk.plugable.game.adapter.ServiceDataTableAdapter;
import com.sdk.plugable.game.adapter.SubscribeAdapter;
import com.sdk.plugable.game.adapter.UserManagerAdapter;
import com.sdk.plugable.game.adapter.VipHttpAdapter;
import com.sdk.plugable.game.callback.AttachListener;
import com.sdk.plugable.game.callback.AutoLoginListener;
import com.sdk.plugable.game.callback.BeginEndListener;
import com.sdk.plugable.game.callback.BundleListListener;
import com.sdk.plugable.game.callback.ClientLoginListener;
import com.sdk.plugable.game.callback.CompletionListener;
import com.sdk.plugable.game.callback.CountListener;
import com.sdk.plugable.game.callback.DataListener;
import com.sdk.plugable.game.callback.DataPresenceListener;
import com.sdk.plugable.game.callback.DetailListener;
import com.sdk.plugable.game.callback.DialogListener;
import com.sdk.plugable.game.callback.ErrorResultListener;
import com.sdk.plugable.game.callback.GiftListListener;
import com.sdk.plugable.game.callback.GiftPageListener;
import com.sdk.plugable.game.callback.InfoListener;
import com.sdk.plugable.game.callback.ItemChangeListener;
import com.sdk.plugable.game.callback.KeyListener;
import com.sdk.plugable.game.callback.ListListener;
import com.sdk.plugable.game.callback.LoadRetryListener;
import com.sdk.plugable.game.callback.MyBundleListListener;
import com.sdk.plugable.game.callback.MyGiftListListener;
import com.sdk.plugable.game.callback.PhaseListener;
import com.sdk.plugable.game.callback.PremiumPackageListener;
import com.sdk.plugable.game.callback.ProfileListener;
import com.sdk.plugable.game.callback.ProgressListener;
import com.sdk.plugable.game.callback.ReadyListener;
import com.sdk.plugable.game.callback.RefreshListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.ResultListener;
import com.sdk.plugable.game.callback.SelectListener;
import com.sdk.plugable.game.callback.ServiceListener;
import com.sdk.plugable.game.callback.StartStopListener;
import com.sdk.plugable.game.callback.StatusDetailListener;
import com.sdk.plugable.game.callback.StatusListener;
import com.sdk.plugable.game.callback.TickListener;
import com.sdk.plugable.game.callback.TransactionStateListener;
import com.sdk.plugable.game.callback.VipUnsubListener;
import com.sdk.plugable.game.facebook.FacebookSdkProxy;
import com.sdk.plugable.game.hwid.HwidSdkProxy;
import com.sdk.plugable.game.model.AdConfig;
import com.sdk.plugable.game.model.AdInfo;
import com.sdk.plugable.game.model.AdInfo2;
import com.sdk.plugable.game.model.AppFile;
import com.sdk.plugable.game.model.AppListResult;
import com.sdk.plugable.game.model.AppVersionInfo;
import com.sdk.plugable.game.model.BuyInfo2;
import com.sdk.plugable.game.model.ChargeResult;
import com.sdk.plugable.game.model.CheckVersionRequest;
import com.sdk.plugable.game.model.ClientLoginRequest;
import com.sdk.plugable.game.model.CommonResult;
import com.sdk.plugable.game.model.InitRequest;
import com.sdk.plugable.game.model.InitResultModel;
import com.sdk.plugable.game.model.LoginExtraKeys;
import com.sdk.plugable.game.model.LoginField;
import com.sdk.plugable.game.model.LoginResult2;
import com.sdk.plugable.game.model.OrderInfo2;
import com.sdk.plugable.game.model.PayRequest;
import com.sdk.plugable.game.model.ProductInfo2;
import com.sdk.plugable.game.model.ProductInfo3;
import com.sdk.plugable.game.model.RequestModel;
import com.sdk.plugable.game.model.ResultCode;
import com.sdk.plugable.game.model.ResultCodes;
import com.sdk.plugable.game.model.SdkFile;
import com.sdk.plugable.game.model.SkuDetailResult;
import com.sdk.plugable.game.model.SubPremiumPkgModel;
import com.sdk.plugable.game.model.SubPremiumPkgResult;
import com.sdk.plugable.game.model.UpgradeInfo;
import com.sdk.plugable.game.model.UserProfileField;
import com.sdk.plugable.game.payment.permission.StateCallback;
import com.sdk.plugable.game.service.CheckPayResultService;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.ChannelCodes;
import com.sdk.plugable.game.support.ChannelConfig;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.plugable.game.support.PlatformTools;
import com.sdk.plugable.game.support.ReportSender;
import com.sdk.plugable.game.support.SdkConfig;
import com.sdk.plugable.game.support.SdkFoundUtil;
import com.sdk.plugable.game.support.SwitchDataUtil;
import com.sdk.plugable.game.support.TimeUtils;
import com.sdk.plugable.game.ui.AutoLoginActivity;
import com.sdk.plugable.game.ui.DownloadAppActivity;
import com.sdk.plugable.game.ui.EmptyActivity;
import com.sdk.plugable.game.ui.ExitActivity;
import com.sdk.plugable.game.ui.ForceUpgradeActivity;
import com.sdk.plugable.game.ui.LoginListener;
import com.sdk.plugable.game.ui.PauseActivity;
import com.sdk.plugable.game.ui.SDKTokenConfig;
import com.sdk.plugable.game.ui.StoreServiceHub;
import com.sdk.plugable.game.ui.SubPremiumPkgConfirmActivity;
import com.sdk.plugable.game.ui.UnSubVipDialogActivity;
import com.sdk.plugable.game.ui.UpdateActivity;
import com.sdk.plugable.game.ui.UserCenterActivity;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game service's implementation: GamePluginService hands every call of IServiceGamePlugin on
 * to this singleton, which wires the adapters, screens and preferences together.
 */
public class GamePluginImpl {
    private static final String TAG = "GamePluginImpl";
    /**
     * Built during class initialisation. getInstance and onSuccess both return it, and the private
     * constructor keeps it the only instance.
     */
    private static final GamePluginImpl INSTANCE = new GamePluginImpl();

    private GamePluginImpl() {
    }

    public static GamePluginImpl getInstance() {
        return INSTANCE;
    }

    /** Same singleton as getInstance(). */
    public static GamePluginImpl onSuccess() {
        return INSTANCE;
    }

    // ---- state and init ----

    /** Permissions the first check asks for (EmptyActivity, PermissionChecker's request code 12). */
    private static final String[] INIT_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * The context and activity from the latest init. They are volatile so that values written by
     * init on one thread are seen by reads on another; destroy sets both back to null.
     */
    private volatile Context mContext;
    private volatile Activity mActivity;
    /**
     * Kept as text from AppInfo, extraV or preferences; getAppId parses it when a number is
     * needed.
     */
    private volatile String mAppId;
    /**
     * Set only by clientInit and never cleared, so its channel id also applies to every later
     * init.
     */
    private volatile String mChannelId;

    /** The context the game gave at init, else the one the host gave the plug-in. */
    public Context getContext() {
        // Null when init has not run (or destroy cleared mContext) and the host has not set a
        // context either.
        Context context = mContext;
        return context != null ? context : AbilityServiceFactory.getInstance().getPlatformService().getContext();
    }

    /** The application context of getContext(). */
    public Context getContext2() {
        Context context = getContext();
        // Falls back to the context itself when it has no application context, and gives null when
        // getContext() does.
        Context app = context == null ? null : context.getApplicationContext();
        return app != null ? app : context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** True when the game runs on the platform's common package (the stored common flag is 1). */
    public boolean isSupportTrial() {
        // Read from preferences on every call, so uniPayExt and queryPayment switch to the
        // platform payment service as soon as the stored flag changes.
        return SDKSharePreference.getIsCommonFlag(getContext2()) == 1;
    }

    /** A random id made once per install and kept as the device's identifier. */
    public String buildDeviceIdentify(Context context) {
        // The first call that finds no stored value creates and stores a random UUID; later calls
        // return the stored one. initRequest therefore sends the same id each time, as both the
        // IMEI header and the request's imei.
        String id = SDKSharePreference.getUuidImei(context);
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SDKSharePreference.setUuidImei(context, id);
        }
        return id;
    }

    public int getAppId() {
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so before init, or with an app id such as "abc", this returns 0.
        try {
            return Integer.parseInt(mAppId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAppName() {
        return AppUtils.getAppName(getContext());
    }

    public void getChannelInfo(Context context, Bundle bundle) {
        // Writes into the caller's bundle and leaves its other entries in place.
        bundle.putString("channel", ChannelConfig.getInstance().getChannel());
        bundle.putString("channelId", ChannelConfig.getInstance().getChannelId());
    }

    /** IsOfficial false runs against the test server (ServerAddress) in debug mode. */
    public void setDebugMode(Context context, boolean isOfficial, int i, int i1) {
        SDKSharePreference.setRunMode(context, isOfficial ? SDKSharePreference.RELEASE : SDKSharePreference.DEBUG);
    }

    public void setScreenOrientation(int orientation) {
        SDKSharePreference.setScreenOrientation(getContext2(), orientation);
    }

    public void destroy() {
        // Only the context references are dropped. Stored preferences, the pending login callback,
        // the pay maps and mChannelId stay, and getContext then falls back to the host's context.
        mActivity = null;
        mContext = null;
    }

    /**
     * Keeps the context and app id, checks the permissions (EmptyActivity asks for missing ones),
     * loads the configuration, fills the HTTP headers, starts reporting, then sends the init
     * request and the version check. The callback gets 0, or -13 when init failed.
     */
    public void init(int extraV, AppInfo appInfo, final GamePluginCallback<Integer> callback) {
        // The game's context wins over the host's. At least one of them must be non-null, since
        // the permission check below calls methods on it.
        final Context context = appInfo.getCtx() != null ? appInfo.getCtx()
                : AbilityServiceFactory.getInstance().getPlatformService().getContext();
        mContext = context;
        // Set only when init is given an Activity; after init with an application context,
        // getActivity() returns null.
        mActivity = context instanceof Activity ? (Activity) context : null;
        // Takes the first non-empty choice: AppInfo's app id, then extraV when it isn't 0, then
        // the app id stored by the last successful init. With an empty AppInfo id and extraV 1234,
        // the id is "1234". If all three are empty, initRequest takes the configuration's app id.
        mAppId = !StringUtil.isEmpty(appInfo.getAppId()) ? appInfo.getAppId()
                : extraV != 0 ? String.valueOf(extraV) : SDKSharePreference.getInitAppID(context);
        // At the first permission that is not granted, the callback is registered, EmptyActivity
        // is opened and init returns. The request is then sent from that callback, so it never
        // runs both from here and from the screen.
        for (String permission : INIT_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // A static slot on EmptyActivity, set before the screen starts so that it is in
                // place when the screen reports back.
                EmptyActivity.setCallback(new StateCallback() {
                    @Override
                    public void notifyFinished() {
                        initRequest(context, callback);
                    }

                    @Override
                    public void notifyFinishedWithResult(boolean hasPermit) {
                        if (hasPermit) {
                            initRequest(context, callback);
                        } else {
                            // A refusal fails init without sending any request; the callback gets
                            // -13 as both code and data.
                            callback.onResult(ResultCodes.RESULT_NEG_13, ResultCodes.RESULT_NEG_13);
                        }
                    }
                });
                startScreen(context, new Intent(context, EmptyActivity.class));
                return;
            }
        }
        initRequest(context, callback);
    }

    public void clientInit(int extraV, AppInfo appInfo, String channelId, GamePluginCallback<Integer> callback) {
        // Stored before init so that initRequest can apply it once the configuration has loaded.
        mChannelId = channelId;
        init(extraV, appInfo, callback);
    }

    /** Init with the app id of the last init, for a call made before any init: onStart on success. */
    public void initSimple(Context context, final StartStopListener listener) {
        // AppInfo carries only the context and extraV is 0, so init picks the app id stored by the
        // last init. Any code other than RESULT_OK, including -13, reaches onStop.
        AppInfo appInfo = new AppInfo();
        appInfo.setCtx(context);
        init(0, appInfo, new GamePluginCallback<Integer>() {
            @Override
            public void onResult(int returnCode, Integer result) {
                if (returnCode == ResultCodes.RESULT_OK) {
                    listener.onStart();
                } else {
                    listener.onStop();
                }
            }
        });
    }

    private void initRequest(final Context context, final GamePluginCallback<Integer> callback) {
        // The configuration must load first, because the channel id override below is applied on
        // top of it and the app id fallback reads from it.
        ChannelConfig config = ChannelConfig.getInstance();
        config.loadSystemConfig(context);
        if (!StringUtil.isEmpty(mChannelId)) {
            // Applied after loadSystemConfig, so clientInit's channel id is the last one set.
            config.setChannelId(mChannelId);
        }
        if (StringUtil.isEmpty(mAppId)) {
            mAppId = config.getAppId();
        }
        SDKTokenConfig.loadTokenConfig(context);

        String deviceId = buildDeviceIdentify(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel size as width*height, e.g. "1080*2340". The same text goes to the header and
        // to the init request.
        String resolution = dm.widthPixels + "*" + dm.heightPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        HttpHeadConfig.setX_hw_imei(deviceId);
        HttpHeadConfig.setX_hw_project(SdkConfig.getInstance().getProjectId());
        HttpHeadConfig.setX_hw_subproject(config.getSubProjectId());
        HttpHeadConfig.setX_hw_resolution(resolution);
        HttpHeadConfig.setX_hw_density(dm.densityDpi);
        HttpHeadConfig.setChannel(config.getChannel());
        // getSystemService can return null on a device without telephony, so the header is then
        // set to null instead of throwing.
        HttpHeadConfig.setX_hw_mnc_mcc(tm == null ? null : tm.getSimOperator());
        HttpHeadConfig.setX_hw_country(Locale.getDefault().getCountry());
        HttpHeadConfig.setX_hw_model_id(Build.MODEL);
        HttpHeadConfig.setX_hw_timezone(TimeZone.getDefault().getID());
        // By this point mAppId holds its final value, since the configuration fallback above has
        // already run.
        HttpHeadConfig.setX_hw_appId(mAppId);

        // Reporting is set up on the edata channel with the same brand, SDK version, channel and
        // app id that the headers carry.
        DataReportUtils.initReport(context, ChannelCodes.CHANNEL_EDATA);
        DataReportUtils.setBrand(Build.BRAND);
        DataReportUtils.setSdkVersion(config.getSdkVersion());
        DataReportUtils.setChannel(config.getChannel());
        DataReportUtils.setAppId(mAppId);

        InitRequest request = new InitRequest();
        request.appId = mAppId;
        request.appAuthCode = config.getAppKey();
        request.vendor = Build.MANUFACTURER;
        request.model = Build.MODEL;
        request.osVersion = Build.VERSION.RELEASE;
        request.imei = deviceId;
        request.resolution = resolution;
        // versionCode and versionNum carry the same app version code, once as text and once as a
        // number.
        request.versionCode = String.valueOf(AppUtils.getAppVersionCode(context));
        request.versionNum = AppUtils.getAppVersionCode(context);
        request.sdkVersion = config.getSdkVersion();
        request.sdkStaticVersion = config.getSdkVersion();
        request.packageName = context.getPackageName();
        request.signatures = AppUtils.getAppSignature(context);
        // The ad timestamp stored by the last init goes back to the server; saveInitResult stores
        // the new one from the reply.
        request.adTimeStamp = SDKSharePreference.getADTimeStamp(context);
        request.appType = config.getAppType();
        request.featureList = config.getFeatureList();
        request.msisdn = SDKSharePreference.getPhoneNumber(context);
        request.isCommonPkg = SDKSharePreference.getIsCommonFlag(context);
        // On success, the reply is stored before the plug-in download starts and before the
        // version check, which gives init its final answer. The download runs on its own and does
        // not hold that answer back.
        new LoginHttpAdapter().submitAccount(request, new InitListener() {
            @Override
            public void onResultReceived2(InitResultModel result) {
                saveInitResult(context, result);
                upgradePlugin(context, result.sdkFile);
                checkVersion(context, callback);
            }

            @Override
            void fail(int code) {
                // Whatever the failure code, init reports -13; the code itself is only logged.
                Logger.e(TAG, "init failed: " + code);
                callback.onResult(ResultCodes.RESULT_NEG_13, ResultCodes.RESULT_NEG_13);
            }
        });
    }

    /** Keeps each value of the init reply where the code reads it back. */
    private void saveInitResult(Context context, InitResultModel result) {
        // The app id is stored under both the init-app-id key and the app-id key; most requests
        // below read it back with getInitAppID.
        SDKSharePreference.setInitAppId(context, mAppId);
        SDKSharePreference.setAppID(context, mAppId);
        SDKSharePreference.setAuthToken(context, result.authToken);
        HttpHeadConfig.setX_authToken(result.authToken);
        SDKSharePreference.setNonce(context, result.nonce);
        SDKSharePreference.setADTimeStamp(context, result.adTimeStamp);
        // Ads are handled before the hosting values. This may start picture downloads that finish
        // after init has answered.
        saveAds(context, result.adList);
        SDKSharePreference.setClientID(context, result.hostingInfo.clientId);
        SDKSharePreference.setSpID(context, result.hostingInfo.spId);
        SDKSharePreference.setSpPassword(context, result.hostingInfo.spPassword);
        SDKSharePreference.setHostingUrl(context, result.hostingInfo.hostUrl);
        SDKSharePreference.setMaxQueryInterval(context, result.maxQueryInterVal);
        SDKSharePreference.setQueryInterval(context, result.queryIntervals);
        SDKSharePreference.setLoginMode(context, result.loginMode);
        SDKSharePreference.setPayMode(context, result.payMode);
        SDKSharePreference.setppdMode(context, result.ppdMode);
        SDKSharePreference.setPayConfirm(context, result.payConfirm);
        SDKSharePreference.setProvideId(context, result.providerID);
        SDKSharePreference.setTraceTime(context, result.tracePeriod);
        SDKSharePreference.setAutoLoginFailPolicy(context, result.autoLoginFailPolicy);
        SDKSharePreference.setGstorePackageName(context, result.gstorePackageName);
        SDKSharePreference.setInitMsisdn(context, result.msisdn);
        // guestLogin later sends this token, together with init's app id, to create a guest
        // account.
        SDKSharePreference.setInitAutoLoginToken(context, result.token);
        SDKSharePreference.setInitAutoLoginExpires(context, result.expire);
        SDKSharePreference.seturlToGetMSISDN(context, result.urlToGetMSISDN);
        SDKSharePreference.setDownloadNums(context, result.retryCount);
        SDKSharePreference.setUnSubVipModel(context, result.retryInterval);
    }

    /**
     * Asks whether a newer version of the game exists. A newer one opens UpdateActivity, and init
     * ends when that screen is left (a refused mandatory update fails it). Otherwise an upgrade
     * of the plug-in that waits for a restart opens ForceUpgradeActivity. A failed check does not
     * fail init.
     */
    private void checkVersion(final Context context, final GamePluginCallback<Integer> callback) {
        // The request names only this game, so the reply's app list is read only at its first
        // element.
        AppVersionInfo app = new AppVersionInfo();
        app.appId = mAppId;
        app.packageName = context.getPackageName();
        app.versionCode = String.valueOf(AppUtils.getAppVersionCode(context));
        CheckVersionRequest request = new CheckVersionRequest();
        request.apps.addElement(app);
        new LoginHttpAdapter().submitLogin(request, new VersionListener() {
            @Override
            public void onItem(AppListResult item) {
                // Precondition: onItem comes with at least one app in the list, since elementAt(0)
                // throws on an empty one.
                AppFile file = (AppFile) item.appList.elementAt(0);
                // Set before UpdateActivity starts so the screen can report back. onRefresh fails
                // init with -13, and onRefreshDone completes it with RESULT_OK whatever its flag
                // says.
                UpdateActivity.setNdCommCallback(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        callback.onResult(ResultCodes.RESULT_NEG_13, ResultCodes.RESULT_NEG_13);
                    }

                    @Override
                    public void onRefreshDone(boolean condition) {
                        callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                    }
                });
                // The extras describe the new build from the reply's first app. The size text goes
                // through parseLong, so a non-numeric or missing size is sent as 0.
                startScreen(context, new Intent(context, UpdateActivity.class)
                        .putExtra("mandatoryUpdate", file.mandatoryUpdate)
                        .putExtra("isFromSetting", false)
                        .putExtra("patchURL", file.patchUrl)
                        .putExtra("url", file.url)
                        .putExtra("patchSize", (long) file.patchSize)
                        .putExtra("appSize", parseLong(file.size))
                        .putExtra("verCode", file.versionCode)
                        .putExtra("baseHash", file.baseHash)
                        .putExtra("newHash", file.hash));
            }

            @Override
            public void onCompleted() {
                // onCompleted means there is no newer game build. Init ends here unless a
                // finished, hash-checked download from upgradePlugin has set the force-upgrade
                // flag.
                if (!SDKSharePreference.getIsNeedDynamicForceUpgrade(context)) {
                    callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                    return;
                }
                // The flag is cleared before the screen opens, so the restart is asked for once
                // per downloaded package.
                SDKSharePreference.setIsNeedDynamicForceUpgrade(context, false);
                ForceUpgradeActivity.setForceUpgradeCallback(new TickListener() {
                    @Override
                    public void onTick() {
                        callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                    }
                });
                startScreen(context, new Intent(context, ForceUpgradeActivity.class));
            }

            @Override
            void fail(int code) {
                Logger.w(TAG, "checkVersion failed: " + code);
                // A failed version check still completes init with RESULT_OK; only the code is
                // logged, as a warning.
                callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
            }
        });
    }

    /** The number value holds, else 0. */
    private static long parseLong(String value) {
        // RuntimeException covers both NumberFormatException and the NullPointerException of a
        // null value: " 42 " gives 42, while "12MB" and null give 0.
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Starts a screen; from a context that is no activity, in a new task. */
    private static void startScreen(Context context, Intent intent) {
        // The platform needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
        // not an activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A request's transport and interface errors end in fail(code), with the codes
     * AbstractHttpAdapter reports: a cancel -12, no connection -1, a timeout -23002; an HTTP status
     * or a server code as it is.
     */
    private abstract static class RequestFailure implements RequestCallback {
        /**
         * Each subclass decides what a failure means for its caller; the handlers below only
         * choose the code.
         */
        abstract void fail(int code);

        public void onCanceled(Object obj) {
            fail(ResultCodes.RESULT_NEG_12);
        }

        public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
            fail(errorCode);
            // The server's own error code goes to fail unchanged, and the method then returns
            // true.
            return true;
        }

        public void onConnectError(Object obj, int result) {
            fail(ResultCodes.RESULT_NEG_1);
        }

        public void onHttpError(Object obj, int errorCode) {
            fail(errorCode);
        }

        public void onRequestTimeout(Object obj) {
            fail(ResultCodes.RESULT_NEG_23002);
        }
    }

    /** The init reply's listener: every failure ends in fail(code). */
    private abstract static class InitListener extends RequestFailure implements ErrorResultListener {
        @Override
        public void onErrorCode2(int errorCode2) {
            // An error code in the init reply ends init the same way as a transport failure.
            fail(errorCode2);
        }
    }

    /** The version check's listener: every failure ends in fail(code). */
    private abstract static class VersionListener extends RequestFailure implements CompletionListener {
        @Override
        public void onCode(int resultCode) {
            // A result code from the version check goes to fail, which completes init anyway.
            fail(resultCode);
        }
    }

    // ---- end of state and init ----

    // ---- login, logout, account and profile ----

    /** Code a call of this section gets when no session is stored; the not-login toast is shown. */
    private static final int NOT_LOGIN = ResultCodes.RESULT_NEG_7;

    /** pinType of a client login: whose token is sent, the sign-in SDK's (HwidSdkProxy) or the store app's. */
    private static final String PIN_TYPE_HWID = "1";
    private static final String PIN_TYPE_STORE = "2";
    private static final String CLIENT_TYPE = "android";

    /** The login in flight (GamePluginServiceStatus lets only one run) and where it started. */
    private GamePluginCallback<Bundle> mLoginCallback;
    /**
     * Records where the pending login started. getFacebookLoginListener's answer has no context of
     * its own and uses this one.
     */
    private Context mLoginContext;
    /** The latest login's reply, which loginService refreshes. */
    private LoginInfo mLoginInfo = new LoginInfo();
    /**
     * Holds one listener at a time; setProfileUpdateListener replaces it, and null removes it.
     */
    private GamePluginCallback<UserProfile> mProfileUpdateListener;
    /**
     * Supplies the three random digits at the end of getAppOrderId.
     */
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * These empty classes join RequestFailure's error handling with an adapter's listener
     * interface, so one anonymous class can implement both while supplying only fail and the
     * success methods.
     */
    private abstract static class GuestLoginListener extends RequestFailure implements DetailListener {
    }

    private abstract static class ClientLoginResultListener extends RequestFailure implements ClientLoginListener {
    }

    private abstract static class TokenRefreshListener extends RequestFailure implements StatusDetailListener {
    }

    private abstract static class QueryUserListener extends RequestFailure implements ProfileListener {
    }

    private abstract static class ModifyUserListener extends RequestFailure implements ReadyListener {
    }

    private abstract static class SetPwdListener extends RequestFailure implements BeginEndListener {
    }

    private abstract static class ValidateListener extends RequestFailure implements SelectListener {
    }

    private abstract static class UploadListener extends RequestFailure implements StatusListener {
    }

    /** A fresh nonce each call: app id, time to the millisecond and three random digits. */
    public String getAppOrderId() {
        // Built from three parts: the numeric app id, 17 time digits in the form
        // yyyyMMddHHmmssSSS, and a random number padded to three digits. With app id 1234 and a
        // random 7, it is "1234", then the time digits, then "007". Before init, the app id part
        // is 0.
        return getAppId() + TimeUtils.formatNowWithPattern("yyyyMMddHHmmssSSS")
                + String.format(Locale.ROOT, "%03d", mRandom.nextInt(1000));
    }

    /**
     * With an account stored by an earlier login the auto-login screen logs it in again; without
     * one the guest login creates an account.
     */
    public void loginEx(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        // Starting a login replaces any pending callback, and the earlier caller then gets no
        // answer.
        mLoginCallback = callback;
        mLoginContext = context;
        // The account stored by the last successful login picks the path. logout2 keeps that
        // account, so after a logout the auto-login screen opens.
        if (!StringUtil.isEmpty(SDKSharePreference.getAutoLoginAccount(context))) {
            startAutoLoginScreen(context);
        } else {
            guestLogin(context);
        }
    }

    private void startAutoLoginScreen(final Context context) {
        // Set before the screen starts, so the screen's buttons and its auto-login reply reach
        // these methods.
        AutoLoginActivity.setCallback(new InfoListener() {
            @Override
            public void onInit() {
                // switch account: the Facebook login the screen started answers through
                // getFacebookLoginListener; without Facebook a new guest account is made
                if (!SdkFoundUtil.isFacebookAvailable()) {
                    // When SdkFoundUtil finds the Facebook SDK, nothing happens here; the answer
                    // comes through getFacebookLoginListener, which reopens this screen.
                    guestLogin(context);
                }
            }

            @Override
            public void onStep(int step) {
                // The screen's step value reaches the game as the login's result code, with no
                // data.
                finishLogin(step, null);
            }

            // The account type stays the stored one, and the empty bundle makes loginSucceeded
            // read 0 and null for the VIP values.
            @Override
            public void onInfo(UpgradeInfo info) {
                // the auto-login reply: versionCode = token, updateType = expires, url = account,
                // md5 = timestamp, description = signature
                loginSucceeded(context, info.versionCode, info.updateType, info.url, null,
                        SDKSharePreference.getLoginAccountType(context), info.md5, info.description, new Bundle());
            }

            @Override
            public void onTeardown() {
            }

            // clientLogin takes over the same pending callback, so the sign-in SDK's result
            // answers the caller of loginEx.
            @Override
            public void onFinishInfo() {
                // bind the guest account: sign in with HwidSdkProxy's account SDK
                clientLogin(context, mLoginCallback);
            }
        });
        startScreen(context, new Intent(context, AutoLoginActivity.class));
    }

    /** Answers the Facebook login that AutoLoginActivity's switch button starts. */
    public ResultListener getFacebookLoginListener() {
        // Returns a new listener on each call; all of them act on the login held in mLoginCallback
        // and mLoginContext.
        return new ResultListener() {
            @Override
            public void onResult(Map<String, Object> map) {
                Context context = mLoginContext;
                // Only CODE_SUCCESS counts as success. Any other value, or none, fails the pending
                // login with -1, and the map's entries are handed back as text.
                if (ResultCode.CODE_SUCCESS.equals(map.get(LoginExtraKeys.RESULT_CODE_KEY))) {
                    // the next auto login (type 3) sends the Facebook token
                    SDKSharePreference.setFaceBookAutoLoginToken(context, (String) map.get(LoginExtraKeys.FACEBOOK_TOKEN_KEY));
                    SDKSharePreference.setLoginAccountType(context, SDKSharePreference.LOGIN_FACEBOOK_TYPE);
                    SDKSharePreference.setAutoLoginAccount(context, (String) map.get(LoginExtraKeys.FACEBOOK_USER_ID_KEY));
                    // The token, type and user id are stored first, so the reopened auto-login
                    // screen logs in the new account.
                    startAutoLoginScreen(context);
                } else {
                    finishLogin(ResultCodes.RESULT_NEG_1, toBundle(map));
                }
            }
        };
    }

    private void guestLogin(final Context context) {
        // The guest request carries init's auto-login token, the app id stored by init and the
        // app's version name.
        ProductInfo3 info = new ProductInfo3();
        info.description = SDKSharePreference.getInitAutoLoginToken(context);
        info.code = SDKSharePreference.getInitAppID(context);
        info.name = PlatformTools.getVersionName(context);
        new LoginHttpAdapter().submitSession(info, new GuestLoginListener() {
            @Override
            public void onDetailReceived(AdConfig reply) {
                // the guest-login reply: link = token, adType = expires, description = account,
                // position = loginType. The first token is the account's password for auto login.
                SDKSharePreference.setAutoLoginPassword(context, reply.link);
                // Only the account type passes through from the reply; any other position counts
                // as a guest login, which loginSucceeded records as GuestLogin.
                int type = reply.position == SDKSharePreference.LOGIN_ACCOUNT_TYPE
                        ? SDKSharePreference.LOGIN_ACCOUNT_TYPE : SDKSharePreference.LOGIN_EX_TYPE;
                // The guest reply has no phone, timestamp or signature, so those go in as null,
                // and the stored phone number stays as it was.
                loginSucceeded(context, reply.link, reply.adType, reply.description, null, type, null, null, new Bundle());
            }

            @Override
            public void onDetailStatus(int status) {
                fail(status);
            }

            @Override
            void fail(int code) {
                // Every guest-login failure answers the pending login with its code and no data.
                finishLogin(code, null);
            }
        });
    }

    /** Signs in with HwidSdkProxy's account SDK, then logs that account in to the game server. */
    public void clientLogin(final Context context, GamePluginCallback<Bundle> callback) {
        // The pending login is replaced before the account SDK starts, so the SDK's answer reaches
        // this caller.
        mLoginCallback = callback;
        mLoginContext = context;
        HwidSdkProxy.getInstance().login(context, null, new ResultListener() {
            @Override
            public void onResult(Map<String, Object> map) {
                Bundle extras = toBundle(map);
                // A failed sign-in answers -1 with the SDK's map as text. The extras of a success
                // also start as that map, so the game sees the SDK's entries next to the login
                // fields.
                if (!ResultCode.CODE_SUCCESS.equals(map.get(LoginExtraKeys.RESULT_CODE_KEY))) {
                    finishLogin(ResultCodes.RESULT_NEG_1, extras);
                    return;
                }
                String userId = (String) map.get(LoginExtraKeys.HWID_SDK_USER_ID);
                // The sign-in user id is stored and is also sent to the server as the external
                // uid.
                SDKSharePreference.setHWIDSDKLoginUserID(context, userId);
                SDKSharePreference.setHwidSdkLoginAccountName(context, (String) map.get(LoginExtraKeys.HWID_SDK_ACCOUNT_NAME));
                sendClientLogin(context, PIN_TYPE_HWID, (String) map.get(LoginExtraKeys.HWID_SDK_TOKEN), userId,
                        SDKSharePreference.LOGIN_HWID_TYPE, extras);
            }
        });
    }

    /**
     * Logs in with the store app's account; when no store app answers, DownloadAppActivity offers
     * it and, once it is installed, the login is tried again.
     */
    public void clientLogin4HiGame(final Context context, final Bundle bundle, final GamePluginCallback<Bundle> callback) {
        mLoginCallback = callback;
        mLoginContext = context;
        // The service hub is initialised and bound on every call, including the retry after the
        // store app is installed.
        StoreServiceHub.init(context);
        StoreServiceHub.getInstance().bindSerivce(new ServiceListener() {
            @Override
            public void onServiceOpen() {
                StoreServiceHub.getInstance().login(new LoginListener() {
                    @Override
                    public void loginResult(int returnCode, String accessToken, String userId, long expires, String tokenType) {
                        // Any non-zero return code from the store login answers the pending login
                        // with that code and no data.
                        if (returnCode != 0) {
                            finishLogin(returnCode, null);
                        } else {
                            sendClientLogin(context, PIN_TYPE_STORE, accessToken, userId,
                                    SDKSharePreference.LOGIN_ACCOUNT_TYPE, new Bundle());
                        }
                    }
                });
            }

            @Override
            public void onServiceClose() {
                // Without a store service, the download screen offers the app. onAttach retries
                // this whole method, binding again, and onDetach fails the login with -1.
                DownloadAppActivity.setNdCommCallback(new AttachListener() {
                    @Override
                    public void onAttach() {
                        clientLogin4HiGame(context, bundle, callback);
                    }

                    @Override
                    public void onDetach() {
                        finishLogin(ResultCodes.RESULT_NEG_1, null);
                    }
                });
                startScreen(context, new Intent(context, DownloadAppActivity.class));
            }
        });
    }

    private void sendClientLogin(final Context context, String pinType, String token, String externalUid,
                                 final int accountType, final Bundle extras) {
        ClientLoginRequest request = new ClientLoginRequest();
        request.token = token;
        request.pinType = pinType;
        request.secinfo = String.valueOf(HttpHeadConfig.getX_hw_dev_identifier());
        request.clientType = CLIENT_TYPE;
        request.appId = SDKSharePreference.getInitAppID(context);
        request.versionCode = PlatformTools.getVersionName(context);
        request.externalUid = externalUid;
        request.model = Build.MODEL;
        request.imei = HttpHeadConfig.getX_hw_imei();
        // A fresh order id serves as the nonce, so each client-login request carries a different
        // one.
        request.nonce = getAppOrderId();
        new LoginHttpAdapter().clientLogin(request, new ClientLoginResultListener() {
            @Override
            public void clientLoginSuccess(LoginResult2 reply) {
                // the login reply: nickName = token, resultCode = expires, token = timestamp,
                // sessionId = signature
                extras.putInt(LoginField.vipStatus.name(), (int) parseLong(reply.profile.isVIP));
                // The VIP values go through parseLong, so text that is not a number becomes 0.
                // They are put into extras before loginSucceeded reads them back from the same
                // bundle.
                extras.putInt(LoginField.vipType.name(), (int) parseLong(reply.profile.vipType));
                extras.putString(LoginField.vipPkgName.name(), reply.profile.vipPackageName);
                // The VIP package id is stored so that subVIP can subscribe to it later.
                SDKSharePreference.setVipPackageId(context, reply.profile.vipPackageId);
                // the next auto login of this account sends its sign-in token as the password
                SDKSharePreference.setAutoLoginPassword(context, token);
                // The account type comes from the caller: the sign-in SDK's type for clientLogin,
                // and the account type for the store app.
                loginSucceeded(context, reply.nickName, reply.resultCode, reply.uid, reply.profile.msisdn,
                        accountType, reply.token, reply.sessionId, extras);
            }

            @Override
            public void clientLoginFail(int errorCode) {
                fail(errorCode);
            }

            @Override
            void fail(int code) {
                // A failure hands back the extras bundle, which for clientLogin already holds the
                // sign-in SDK's entries.
                finishLogin(code, extras);
            }
        });
    }

    public void requestAutoLogin(RequestModel model, AutoLoginListener listener) {
        new LoginHttpAdapter().autoLogin(model, listener);
    }

    /**
     * Saves the session where the rest of the code reads it, keeps the account for the next auto
     * login and answers the login.
     */
    private void loginSucceeded(Context context, String token, int expires, String account, String phone,
                                int accountType, String timestamp, String signature, Bundle result) {
        // The session is written first. The rest of this class reads the login from preferences,
        // so these writes are what getSessionId, isNotLogin and the pay requests see.
        SDKSharePreference.setSessionID(context, token);
        SDKSharePreference.setSessionExpires(context, expires);
        SDKSharePreference.setLoginAccountType(context, accountType);
        // Only the guest type is recorded as GuestLogin; every other account type becomes
        // AccountLogin.
        SDKSharePreference.setLoginStatus(context, (accountType == SDKSharePreference.LOGIN_EX_TYPE
                ? LoginStatus.GuestLogin : LoginStatus.AccountLogin).toString());
        SDKSharePreference.setLoginAccount(context, account);
        // The account is also kept as the auto-login account, which loginEx checks the next time
        // it chooses between the auto-login screen and a guest login.
        SDKSharePreference.setAutoLoginAccount(context, account);
        // A reply without a phone number keeps the one stored before.
        if (!StringUtil.isEmpty(phone)) {
            SDKSharePreference.setPhoneNumber(context, phone);
        }
        LoginInfo info = new LoginInfo();
        info.setAccount(account);
        info.setUserId(account);
        info.setToken(token);
        info.setExpires(expires);
        info.setTimestamp(timestamp);
        info.setSignature(signature);
        // Bundle.getInt and getString return 0 and null for missing keys. Login paths that put in
        // no VIP values therefore give a LoginInfo with vipStatus 0, vipType 0 and no package
        // name.
        info.setVipStatus(result.getInt(LoginField.vipStatus.name()));
        info.setVipType(result.getInt(LoginField.vipType.name()));
        info.setVipPkgName(result.getString(LoginField.vipPkgName.name()));
        // Replacing the object means that loginService, which changes mLoginInfo in place, works
        // on this login's values.
        mLoginInfo = info;
        // The answer bundle gains the token, the account (as both user id and account) and the
        // expiry, next to whatever it already held.
        result.putString(LoginField.serviceToken.name(), token);
        result.putString(LoginField.userID.name(), account);
        result.putString(LoginField.account.name(), account);
        result.putInt(LoginField.expires.name(), expires);
        finishLogin(ResultCodes.RESULT_OK, result);
    }

    private void finishLogin(int code, Bundle result) {
        // The callback is taken and cleared before it is called, so a second answer for the same
        // login finds null and is dropped.
        GamePluginCallback<Bundle> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    private static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Every value becomes text through String.valueOf, so an Integer 0 becomes "0"; a null
            // value stays null.
            bundle.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    /** Refreshes the session token and answers with the login's values. */
    public void loginService(final Context context, final GamePluginCallback<LoginInfo> callback) {
        String session = SDKSharePreference.getSessionID(context);
        // Without a session, this answers NOT_LOGIN at once and, unlike isNotLogin, shows no
        // toast.
        if (StringUtil.isEmpty(session)) {
            callback.onResult(NOT_LOGIN, null);
            return;
        }
        new LoginHttpAdapter().fetchByKey(session, new TokenRefreshListener() {
            @Override
            public void onStatusDetail(String token, int expires) {
                // The refreshed token and expiry replace the stored session, so later requests
                // read them.
                SDKSharePreference.setSessionID(context, token);
                SDKSharePreference.setSessionExpires(context, expires);
                // The shared mLoginInfo is changed in place and handed out, so every caller of
                // loginService holds the same object until the next login or logout replaces it.
                LoginInfo info = mLoginInfo;
                info.setToken(token);
                info.setExpires(expires);
                info.setAccount(SDKSharePreference.getLoginAccount(context));
                info.setUserId(info.getAccount());
                callback.onResult(ResultCodes.RESULT_OK, info);
            }

            @Override
            public void onStatusCode(int status) {
                // A status code from the server fails the refresh just like a transport error,
                // with no LoginInfo.
                fail(status);
            }

            @Override
            void fail(int code) {
                callback.onResult(code, null);
            }
        });
    }

    /** Logs out, and out of the sign-in SDK the login came from. */
    public void logout(int flag, Context context) {
        int type = SDKSharePreference.getLoginAccountType(context);
        // Only FacebookSdkProxy and HwidSdkProxy logins are logged out of an SDK; other account
        // types go only through logout2.
        if (type == SDKSharePreference.LOGIN_FACEBOOK_TYPE) {
            FacebookSdkProxy.getInstance().logout(context, null);
        } else if (type == SDKSharePreference.LOGIN_HWID_TYPE) {
            HwidSdkProxy.getInstance().logout(context, null);
        }
        logout2(flag, context);
    }

    /**
     * Ends the session on the server and clears it here. The account stays stored for the next
     * auto login. HwidSdkProxy calls this on its own logout, so it doesn't call back into it.
     */
    public void logout2(int flag, Context context) {
        // The session is read before it is cleared, so the server call below can still name it.
        String session = SDKSharePreference.getSessionID(context);
        SDKSharePreference.setSessionID(context, "");
        SDKSharePreference.setLoginAccount(context, "");
        // The account type and the auto-login account stay stored, which is why the next loginEx
        // opens the auto-login screen. A pending login callback is also left as it is.
        mLoginInfo = new LoginInfo();
        SDKSharePreference.setLoginStatus(context, LoginStatus.NotLogin.toString());
        // With no stored session there is nothing to end on the server, so only local state is
        // cleared.
        if (!StringUtil.isEmpty(session)) {
            new LoginHttpAdapter().cancelRequest(session);
        }
    }

    public LoginStatus getLoginStatus() {
        // LoginStatus.valueOf throws IllegalArgumentException for stored text that is not the name
        // of one of its constants.
        return LoginStatus.valueOf(SDKSharePreference.getPreferencesLoginStatus(getContext()));
    }

    /** The user id, or null when no one is logged in. */
    public String getLoginUin() {
        String account = SDKSharePreference.getLoginAccount(getContext());
        return StringUtil.isEmpty(account) ? null : account;
    }

    /** The session token, or null when no one is logged in. */
    public String getSessionId() {
        String session = SDKSharePreference.getSessionID(getContext());
        return StringUtil.isEmpty(session) ? null : session;
    }

    /** True, after the not-login toast is posted, when no session is stored. */
    private boolean isNotLogin(final Context context) {
        if (!StringUtil.isEmpty(SDKSharePreference.getSessionID(context))) {
            return false;
        }
        // Posted to the main looper, so the toast code runs on the main thread even when the check
        // is called from another thread; the check itself returns without waiting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformTools.showToastByCode(context, 2);
            }
        });
        return true;
    }

    public int enterUserCenter(Context context) {
        // Returns NOT_LOGIN, after posting the toast, when no session is stored; otherwise opens
        // the user centre and returns RESULT_OK at once.
        if (isNotLogin(context)) {
            return NOT_LOGIN;
        }
        startScreen(context, new Intent(context, UserCenterActivity.class));
        return ResultCodes.RESULT_OK;
    }

    /** Answers a Bundle with the keys of UserProfileField. */
    public int getProfile(final Context context, final GamePluginCallback<Bundle> callback) {
        if (isNotLogin(context)) {
            callback.onResult(NOT_LOGIN, null);
            // Without a session, both the callback and the return value get NOT_LOGIN. Otherwise
            // RESULT_OK only means the request was sent, and the profile comes through the
            // callback.
            return NOT_LOGIN;
        }
        new UserManagerAdapter().queryUser(SDKSharePreference.getPhoneNumber(context), SDKSharePreference.getSessionID(context),
                SDKSharePreference.getLoginAccount(context), new QueryUserListener() {
                    @Override
                    public void onProfile(UserProfile profile) {
                        Bundle data = new Bundle();
                        data.putString(UserProfileField.uid.name(), profile.uid);
                        data.putString(UserProfileField.accountName.name(), profile.accountName);
                        data.putString(UserProfileField.nickName.name(), profile.nickName);
                        data.putString(UserProfileField.portrait.name(), profile.portrait);
                        data.putInt(UserProfileField.vipStatus.name(), profile.vipStatus);
                        data.putInt(UserProfileField.vipTpye.name(), profile.vipType);
                        data.putString(UserProfileField.vipPkgName.name(), profile.vipPkgName);
                        // The profile's VIP package id is stored for subVIP, as a login does.
                        SDKSharePreference.setVipPackageId(context, profile.pkgId);
                        callback.onResult(ResultCodes.RESULT_OK, data);
                    }

                    @Override
                    public void onCodeReceived(int status) {
                        fail(status);
                    }

                    @Override
                    void fail(int code) {
                        callback.onResult(code, null);
                    }
                });
        return ResultCodes.RESULT_OK;
    }

    /**
     * Uploads a new portrait (a local file) first, then saves the nickname and the uploaded
     * portrait; the listener set with setProfileUpdateListener hears of the change.
     */
    public void updateProfile(final Context context, final UserProfile profile, final GamePluginCallback<Integer> callback) {
        if (isNotLogin(context)) {
            callback.onResult(NOT_LOGIN, NOT_LOGIN);
            return;
        }
        // With no portrait there is nothing to upload, and the portrait is sent as an empty
        // string.
        if (StringUtil.isEmpty(profile.portrait)) {
            modifyUser(context, profile, "", callback);
            return;
        }
        new FileUploadAdapter().bindContext(context, profile.portrait, new UploadListener() {
            @Override
            public void onStatusText(String tempFilePath) {
                // The path the upload answers with replaces the local file path in the modify
                // request.
                modifyUser(context, profile, tempFilePath, callback);
            }

            @Override
            public void onStatusReceived(int status) {
                fail(status);
            }

            @Override
            void fail(int code) {
                // Integer callbacks in this section get the code as both result code and data.
                callback.onResult(code, code);
            }
        });
    }

    private void modifyUser(final Context context, UserProfile profile, String portrait,
                            final GamePluginCallback<Integer> callback) {
        // Only uid, nickname and portrait are filled in. The uid is the stored login account, not
        // the uid of the caller's profile.
        final UserProfile changed = new UserProfile();
        changed.uid = SDKSharePreference.getLoginAccount(context);
        changed.nickName = profile.nickName;
        changed.portrait = portrait;
        new UserManagerAdapter().modifyUser(SDKSharePreference.getPhoneNumber(context), SDKSharePreference.getSessionID(context),
                changed, new ModifyUserListener() {
                    @Override
                    public void onReady() {
                        // The caller is answered first; then the update listener, if one is set,
                        // gets the sent profile object with RESULT_OK.
                        callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                        GamePluginCallback<UserProfile> listener = mProfileUpdateListener;
                        if (listener != null) {
                            listener.onResult(ResultCodes.RESULT_OK, changed);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // onProgress carries the failure code of the modify request.
                        fail(progress);
                    }

                    @Override
                    void fail(int code) {
                        callback.onResult(code, code);
                    }
                });
    }

    public void setProfileUpdateListener(GamePluginCallback<UserProfile> callback) {
        mProfileUpdateListener = callback;
    }

    /** The new password also becomes the one the next auto login sends. */
    public void modifyPassword(final Context context, final String newPwd, String oldPwd, final GamePluginCallback<Integer> callback) {
        if (isNotLogin(context)) {
            callback.onResult(NOT_LOGIN, NOT_LOGIN);
            return;
        }
        new UserManagerAdapter().setPassword(SDKSharePreference.getSessionID(context), newPwd, oldPwd, new SetPwdListener() {
            @Override
            public void onBegin() {
                // Stored only after the server accepts the change, so a refused change leaves the
                // auto-login password as it was.
                SDKSharePreference.setAutoLoginPassword(context, newPwd);
                callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
            }

            @Override
            public void onEnd() {
                // onEnd reports a refusal that has no code of its own, so it is answered as -1.
                fail(ResultCodes.RESULT_NEG_1);
            }

            @Override
            void fail(int code) {
                callback.onResult(code, code);
            }
        });
    }

    /** Asks the server whether the app with this package name and key hash is the one init named. */
    public int validApp(Context context, String packageName, String appName, String keyHash,
                        final GamePluginCallback<Integer> callback) {
        // The app id sent is the one init stored, not one the caller passes.
        new LoginHttpAdapter().validateApp(SDKSharePreference.getInitAppID(context), packageName, keyHash,
                new ValidateListener() {
                    @Override
                    public void onSelect(int index) {
                        // The answer's index is handed on as the data, with RESULT_OK.
                        callback.onResult(ResultCodes.RESULT_OK, index);
                    }

                    @Override
                    public void onDeselect(int index) {
                        fail(index);
                    }

                    @Override
                    void fail(int code) {
                        callback.onResult(code, code);
                    }
                });
        // RESULT_OK here only means the request was sent.
        return ResultCodes.RESULT_OK;
    }

    // ---- end of login ----

    // ---- payments and their queries ----

    /**
     * Listeners and callbacks of the pays started here, by trade number (BuyInfo's serial,
     * Payment's tradeNo), until the pay ends or CheckPayResultService takes them over.
     */
    private final Map<String, OnPayProcessListener> payProcessListenerMap =
            new ConcurrentHashMap<String, OnPayProcessListener>();
    /**
     * Both maps are ConcurrentHashMaps, which reject null keys and values. A pay with a null trade
     * number, listener or callback therefore throws NullPointerException on put. A second pay with
     * the same trade number replaces the first one's entry, which is then never answered from
     * here.
     */
    private final Map<String, GamePluginCallback<PayResult>> payExtCallbackMap =
            new ConcurrentHashMap<String, GamePluginCallback<PayResult>>();

    /** An order query's answer: a code and, when the server answered, the order. */
    private interface OrderAnswer {
        void onOrder(int code, OrderInfo2 order);
    }

    /** A pay request's listener: the server's refusal is -18003 (see onPayAnswer). */
    private abstract static class PayRefusal extends RequestFailure {
        @Override
        public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
            // Any interface error counts as the server refusing the pay. The server's own code is
            // replaced with -18003, which onPayAnswer treats as a final failure rather than
            // something to poll.
            fail(ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE);
            return true;
        }
    }

    private abstract static class DirectPayListener extends PayRefusal implements ListListener {
    }

    private abstract static class CreatePayListener extends PayRefusal implements ItemChangeListener {
    }

    private abstract static class OrderListener extends RequestFailure implements DataListener {
    }

    private abstract static class SkuListener extends RequestFailure implements DataPresenceListener {
    }

    private abstract static class ReportListener extends RequestFailure implements KeyListener {
    }

    /** UniPay: the order is charged through directPay; its result is then polled. */
    public int uniPay2(BuyInfo buyInfo, Context context, OnPayProcessListener listener) {
        // A null BuyInfo answers both the listener and the return value with RESULT_NEG_5, and
        // nothing is sent.
        if (buyInfo == null) {
            listener.finishPayProcess(ResultCodes.RESULT_NEG_5);
            return ResultCodes.RESULT_NEG_5;
        }
        final Payment payment = toPayment(buyInfo);
        final Context ctx = getContext();
        // The listener is registered before the start report and the request, so onPayAnswer can
        // find it under the trade number however quickly the answer comes.
        payProcessListenerMap.put(payment.getTradeNo(), listener);
        reportPayStart(ctx, payment.getTradeNo());
        PayRequest request = new PayRequest();
        request.appId = SDKSharePreference.getInitAppID(ctx);
        request.token = SDKSharePreference.getSessionID(ctx);
        request.authToken = SDKSharePreference.getAuthToken(ctx);
        request.orderId = payment.getTradeNo();
        request.goodsId = payment.getProductId();
        request.goodsName = payment.getSubject();
        request.amount = payment.getAmount();
        request.description = payment.getDesc();
        request.note = payment.getNote();
        request.simMsisdn = SDKSharePreference.getPhoneNumber(ctx);
        request.simCardStatus = getSimState(ctx);
        request.orientation = SDKSharePreference.getScreenOrientation(ctx);
        new PayHttpAdapter().sendPayment(request, new DirectPayListener() {
            @Override
            public void onListReceived(ChargeResult result) {
                // The server's operation result code decides the rest: -18003 ends the pay, and
                // any other code, RESULT_OK included, hands the listener to polling.
                onPayAnswer(ctx, payment.getTradeNo(), false, result.operResultCode);
            }

            @Override
            public void onEmptyList() {
                // An empty reply is treated as a refusal, with -18003.
                fail(ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE);
            }

            @Override
            void fail(int code) {
                // Transport failures are not refusals. A timeout's -23002, for instance, is
                // reported in row b, and the pay goes to CheckPayResultService to be polled.
                onPayAnswer(ctx, payment.getTradeNo(), false, code);
            }
        });
        // RESULT_OK means the pay was started; the listener gets the outcome later.
        return ResultCodes.RESULT_OK;
    }

    /** UniPayAsyn: the order is created through createPay; its result is then polled. */
    public int uniPayAsyn(BuyInfo buyInfo, Context context, OnPayProcessListener listener) {
        if (buyInfo == null) {
            listener.finishPayProcess(ResultCodes.RESULT_NEG_5);
            return ResultCodes.RESULT_NEG_5;
        }
        Payment payment = toPayment(buyInfo);
        // Registered before createPay, so onPayAnswer can find it.
        payProcessListenerMap.put(payment.getTradeNo(), listener);
        createPay(payment, false);
        return ResultCodes.RESULT_OK;
    }

    /**
     * UniPayExt: the order is created through createPay and its result polled; in trial mode the
     * platform's payment service pays it.
     */
    public int uniPayExt(Payment payment, Context context, final GamePluginCallback<PayResult> callback) {
        // In trial mode, the platform's payment service handles the whole pay: nothing goes into
        // payExtCallbackMap, no start report is sent and nothing is polled.
        if (isSupportTrial()) {
            PaymentServiceFactory.getInstance().getPaymentService().doPayment(getContext(),
                    SwitchDataUtil.toPaymentMap(payment), new CommCallback<Object>() {
                        @Override
                        public void Success(int code, Object result) {
                            callback.onResult(ResultCodes.RESULT_OK, SwitchDataUtil.toPayResult(result));
                        }

                        @Override
                        public void Failure(int code, Object result) {
                            Logger.d(TAG, "doPayment Failure code = " + code);
                            // Whatever the service's code, the game gets -18003; that code appears
                            // only in the debug log.
                            callback.onResult(ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, SwitchDataUtil.toPayResult(result));
                        }
                    });
            return ResultCodes.RESULT_OK;
        }
        // Registered before createPay, so its answer can reach it through onPayAnswer.
        payExtCallbackMap.put(payment.getTradeNo(), callback);
        createPay(payment, true);
        return ResultCodes.RESULT_OK;
    }

    /** The order's state, or in trial mode the platform payment service's answer. */
    public void queryPayment(QueryPayment payment, Context context, final GamePluginCallback<PaymentState> callback) {
        // Uses the same trial switch as uniPayExt, so an order paid through the platform service
        // is also queried there.
        if (isSupportTrial()) {
            PaymentServiceFactory.getInstance().getPaymentService().queryPayResult(getContext(),
                    payment.getTradeNo(), new CommCallback<Object>() {
                        @Override
                        public void Success(int code, Object result) {
                            callback.onResult(ResultCodes.RESULT_OK, SwitchDataUtil.toPaymentState(result));
                        }

                        @Override
                        public void Failure(int code, Object result) {
                            Logger.d(TAG, "queryPayResult Failure code = " + code);
                            // A failed query through the platform service becomes -10 for the
                            // game.
                            callback.onResult(ResultCodes.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR, SwitchDataUtil.toPaymentState(result));
                        }
                    });
            return;
        }
        queryOrder(payment.getTradeNo(), new OrderAnswer() {
            @Override
            public void onOrder(int code, OrderInfo2 order) {
                // Without an order, the query's failure code reaches the caller with a null state.
                callback.onResult(code, order == null ? null : toPaymentState(order));
            }
        });
    }

    /** queryPayment with the state's pay result code (CheckPayResultService's check of a UniPayExt). */
    public void queryPaymentState(QueryPayment payment, Context context, final GamePluginCallback<PaymentState> callback) {
        queryPayment(payment, context, new GamePluginCallback<PaymentState>() {
            @Override
            public void onResult(int code, PaymentState state) {
                // Only a successful query is rewritten: its RESULT_OK becomes the pay code of the
                // trade status, so status "1" gives COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED. A
                // failed query's code passes through.
                callback.onResult(code == ResultCodes.RESULT_OK && state != null
                        ? payResultCode(state.getTradeStatus()) : code, state);
            }
        });
    }

    public void searchPayResultInfo(String tradeNo, Context context, final GamePluginCallback<PayResultInfo> callback) {
        queryOrder(tradeNo, new OrderAnswer() {
            @Override
            public void onOrder(int code, OrderInfo2 order) {
                // The callback always gets a PayResultInfo, which stays empty when no order came
                // back.
                PayResultInfo info = new PayResultInfo();
                if (order != null) {
                    info.setOrderSerial(order.detail.orderId);
                    info.setGoodsId(order.detail.goodsId);
                    info.setGoodsName(order.detail.goodsName);
                    info.setPayDescription(order.detail.description);
                    info.setGoodsCount(order.detail.count);
                    // With an order, the code comes from its status rather than from the query:
                    // status 1 gives the submitted code and success false.
                    code = payResultCode(String.valueOf(order.detail.orderStatus));
                    info.setSuccess(code == ResultCodes.RESULT_OK);
                }
                callback.onResult(code, info);
            }
        });
    }

    public void checkPaySuccess(String tradeNo, Context context, final GamePluginCallback<Boolean> callback) {
        queryOrder(tradeNo, new OrderAnswer() {
            @Override
            public void onOrder(int code, OrderInfo2 order) {
                // Unlike checkPayResult, the code stays the query's code; only the boolean tells
                // whether the order's status is 0.
                callback.onResult(code, order != null && order.detail.orderStatus == 0);
            }
        });
    }

    /** checkPaySuccess with the order's pay result code (CheckPayResultService's check of a UniPay). */
    public void checkPayResult(String tradeNo, Context context, final GamePluginCallback<Boolean> callback) {
        queryOrder(tradeNo, new OrderAnswer() {
            @Override
            public void onOrder(int code, OrderInfo2 order) {
                if (order != null) {
                    // Here the order's status replaces the code: status 2, say, gives -18003 and
                    // false, and only status 0 gives RESULT_OK and true.
                    code = payResultCode(String.valueOf(order.detail.orderStatus));
                }
                callback.onResult(code, code == ResultCodes.RESULT_OK);
            }
        });
    }

    public void reportPayResult(final String code, final String tradeNo) {
        Context ctx = getContext();
        // The report carries init's app id, the stored app key, the trade number and the result
        // code the caller gives.
        ProductInfo2 info = new ProductInfo2();
        info.code = SDKSharePreference.getInitAppID(ctx);
        info.name = SDKSharePreference.getAppKey(ctx);
        info.value = tradeNo;
        info.description = code;
        new RptPayResultHttpAdapter().sendVipRequest(info, new ReportListener() {
            @Override
            public void onKey(String key) {
                // The outcome is only logged; nothing is answered to a caller or retried.
                Logger.d(TAG, "reportPayResult " + tradeNo + " " + code + " done");
            }

            @Override
            public void onKeyCount(String key, int count) {
                // The count is logged as the failure code.
                fail(count);
            }

            @Override
            void fail(int failure) {
                Logger.w(TAG, "reportPayResult " + tradeNo + " failed, code = " + failure);
            }
        });
    }

    public Map<String, OnPayProcessListener> getPayProcessListenerMap() {
        // Returns the live map, not a copy, so adding or removing through it changes what
        // onPayAnswer and getPayProcessListener find.
        return payProcessListenerMap;
    }

    public OnPayProcessListener getPayProcessListener(String tradeNo) {
        return payProcessListenerMap.get(tradeNo);
    }

    public Map<String, GamePluginCallback<PayResult>> getPayExtCallbackMap() {
        // Also the live map, for the UniPayExt callbacks.
        return payExtCallbackMap;
    }

    public GamePluginCallback<PayResult> getPayExtCallback(String tradeNo) {
        return payExtCallbackMap.get(tradeNo);
    }

    /**
     * The app's SKUs. The request carries the stamp of the list kept in ServiceDataTableAdapter's
     * table; the reply's list replaces the table when its stamp differs, so the answer is the
     * table's list.
     */
    public int getSkuDetails(Context context, final GamePluginCallback<List<SkuDetail>> callback) {
        final Context ctx = getContext();
        // The stored SKU stamp is sent in both stamp arguments of the request.
        String timeStamp = SDKSharePreference.getSkuTimeStamp(ctx);
        new PayHttpAdapter().payWithDetails(SDKSharePreference.getInitAppID(ctx), timeStamp,
                HttpHeadConfig.getX_hw_country(), timeStamp, new SkuListener() {
                    @Override
                    public void onData(SkuDetailResult data) {
                        callback.onResult(ResultCodes.RESULT_OK, ServiceDataTableAdapter.queryAllSkuDetails(ctx));
                    }

                    @Override
                    public void onNoData() {
                        fail(ResultCodes.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR);
                    }

                    @Override
                    public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
                        // An interface error is routed to onNoData, so the caller gets -10 and a
                        // null list instead of the server's code.
                        onNoData();
                        return true;
                    }

                    @Override
                    void fail(int code) {
                        callback.onResult(code, null);
                    }
                });
        return ResultCodes.RESULT_OK;
    }

    /** UniPay's BuyInfo as a Payment, as GamePluginService's trial branch converts it. */
    private static Payment toPayment(BuyInfo buyInfo) {
        Payment p = new Payment();
        p.setTradeNo(buyInfo.getSerial());
        p.setProductId(buyInfo.getProductId());
        p.setSubject(buyInfo.getProductName());
        // The original price is used only when the price is 0 or less and the original is
        // positive: price 0 with original 600 gives 600, and price 0 with original 0 gives 0.
        if (buyInfo.getProductPrice() <= 0 && buyInfo.getProductOrginalPrice() > 0) {
            p.setAmount(buyInfo.getProductOrginalPrice());
        } else {
            p.setAmount(buyInfo.getProductPrice());
        }
        p.setDesc(buyInfo.getPayDescription());
        p.setNote(buyInfo.getPayDescription());
        return p;
    }

    /** Creates the order through createPay; its result is then polled. */
    private void createPay(final Payment payment, final boolean ext) {
        final Context ctx = getContext();
        // Every pay started through createPay is reported before its request is sent, as uniPay2
        // does.
        reportPayStart(ctx, payment.getTradeNo());
        BuyInfo2 buyInfo = new BuyInfo2();
        buyInfo.appId = SDKSharePreference.getInitAppID(ctx);
        buyInfo.token = SDKSharePreference.getSessionID(ctx);
        buyInfo.secret = SDKSharePreference.getAppKey(ctx);
        buyInfo.orderId = payment.getTradeNo();
        buyInfo.goodsId = payment.getProductId();
        buyInfo.goodsName = payment.getSubject();
        buyInfo.amount = payment.getAmount();
        buyInfo.description = payment.getDesc();
        buyInfo.currency = payment.getCurrency();
        buyInfo.note = payment.getNote();
        buyInfo.thirdAppId = payment.getThirdAppId();
        buyInfo.thirdAppName = payment.getThirdAppName();
        buyInfo.thirdAppPkgName = payment.getThirdAppPkgname();
        buyInfo.notifyUrl = payment.getNotifyURL();
        buyInfo.simMsisdn = SDKSharePreference.getPhoneNumber(ctx);
        buyInfo.simCardStatus = getSimState(ctx);
        buyInfo.providerId = SDKSharePreference.getProvideId(ctx);
        new PayHttpAdapter().createPay(buyInfo, new CreatePayListener() {
            @Override
            public void onItemAdded(CommonResult result) {
                // The transaction id the server assigns is reported in row five with the trade
                // number before the answer is handled.
                ReportSender.reportTypeFive(ctx, result.transactionId, payment.getTradeNo(),
                        SDKSharePreference.getProvideId(ctx));
                // The result's code goes through onPayAnswer as in uniPay2: -18003 ends the pay,
                // and anything else leads to polling.
                onPayAnswer(ctx, payment.getTradeNo(), ext, result.code);
            }

            @Override
            public void onItemRemoved(CommonResult result) {
                fail(ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE);
            }

            @Override
            void fail(int code) {
                onPayAnswer(ctx, payment.getTradeNo(), ext, code);
            }
        });
    }

    /** The row of the pay's start (type 1, the row a pay's other rows are kept with). */
    private static void reportPayStart(Context ctx, String tradeNo) {
        // The pay mode stored by init is reported as text.
        ReportSender.reportTypeOne(ctx, null, tradeNo, String.valueOf(SDKSharePreference.getPayMode(ctx)),
                SDKSharePreference.getProvideId(ctx));
    }

    /**
     * The pay request's answer (row b). A refusal ends the pay with -18003. Otherwise, when the
     * order was accepted or no answer came, its result is not known yet: CheckPayResultService
     * takes the listener or callback over and polls the order.
     */
    private void onPayAnswer(Context ctx, String tradeNo, boolean ext, int code) {
        // Row b is reported for every answer, refusal or not, with the code as text.
        ReportSender.reportTypeB(ctx, String.valueOf(code), tradeNo);
        if (code == ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE) {
            if (ext) {
                // remove takes the entry out as it answers, so a late second answer for the same
                // trade number finds nothing; an entry that is already gone is skipped.
                GamePluginCallback<PayResult> callback = payExtCallbackMap.remove(tradeNo);
                if (callback != null) {
                    callback.onResult(code, null);
                }
            } else {
                OnPayProcessListener listener = payProcessListenerMap.remove(tradeNo);
                if (listener != null) {
                    listener.finishPayProcess(code);
                }
            }
            return;
        }
        if (ext) {
            // The cache call gets nothing but the trade number and runs while the entry is still
            // in the map; the entry is removed only afterwards, so keep that order.
            CheckPayResultService.cachePayExtCallback(tradeNo);
            payExtCallbackMap.remove(tradeNo);
        } else {
            CheckPayResultService.cachePayProcessListener(tradeNo);
            payProcessListenerMap.remove(tradeNo);
        }
        // The polling service is started for each pay that is handed over.
        ctx.startService(new Intent(ctx, CheckPayResultService.class));
    }

    /** Asks getOrder for the order: -10 when the server answers an error, else RequestFailure's code. */
    private void queryOrder(String tradeNo, final OrderAnswer answer) {
        Context ctx = getContext();
        // Failures reach the OrderAnswer with a null order: transport codes from RequestFailure,
        // or -10 through onDataBegin or an interface error.
        new PayHttpAdapter().payWithCode(tradeNo, SDKSharePreference.getSessionID(ctx),
                SDKSharePreference.getInitAppID(ctx), new OrderListener() {
                    @Override
                    public void onDataReceived(OrderInfo2 data) {
                        answer.onOrder(ResultCodes.RESULT_OK, data);
                    }

                    @Override
                    public void onDataBegin() {
                        fail(ResultCodes.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR);
                    }

                    @Override
                    public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
                        onDataBegin();
                        return true;
                    }

                    @Override
                    void fail(int code) {
                        answer.onOrder(code, null);
                    }
                });
    }

    private PaymentState toPaymentState(OrderInfo2 order) {
        OrderInfo2.OrderDetail detail = order.detail;
        PaymentState state = new PaymentState();
        state.setTradeNo(detail.orderId);
        state.setGoodsID(detail.goodsId);
        // The status number becomes text, the form that payResultCode compares against.
        state.setTradeStatus(String.valueOf(detail.orderStatus));
        state.setThirdAppId(detail.thirdAppId);
        state.setSubject(detail.goodsName);
        state.setDesc(detail.description);
        state.setAmount(detail.amount);
        // The uin is the stored phone number, not a value taken from the order.
        state.setUin(SDKSharePreference.getPhoneNumber(getContext()));
        state.setConsumeStreamId(detail.consumeStreamId);
        state.setChargeAmount(detail.chargeAmount);
        state.setChargeAmountIncVAT(detail.chargeAmountIncVat);
        state.setChargeAmountExclVAT(detail.chargeAmountExclVat);
        state.setCurrency(detail.currency);
        state.setCountry(detail.country);
        state.setShare(detail.share);
        state.setPayChannel(detail.payChannel);
        state.setNote(detail.note);
        state.setIsTest(detail.isTest);
        return state;
    }

    /** The trade-status mapping of GamePluginService: "0" paid, "1" not paid yet, any other failed. */
    private static int payResultCode(String tradeStatus) {
        // "0" gives RESULT_OK and "1" gives COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED, while "2",
        // "-1" or null give -18003.
        if ("0".equals(tradeStatus)) {
            return ResultCodes.RESULT_OK;
        } else if ("1".equals(tradeStatus)) {
            return ResultCodes.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED;
        }
        return ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE;
    }

    private static int getSimState(Context ctx) {
        // Returns one of the TelephonyManager SIM_STATE constants, such as SIM_STATE_READY when a
        // usable SIM is present.
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    }

    // ---- end of payments ----

    // ---- gifts, bundles, subscriptions and VIP ----

    /**
     * A request's failures (RequestFailure's codes), handed on to the caller's callback. A failure
     * with no code of its own is -13.
     */
    private abstract static class Reply<T> extends RequestFailure {
        final GamePluginCallback<T> callback;

        Reply(GamePluginCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * Callbacks that carry data get null data on failure; IntReply overrides this.
         */
        void fail(int code) {
            callback.onResult(code, null);
        }
    }

    /** Integer callbacks get the code as their data too. */
    private static class IntReply extends Reply<Integer> {
        IntReply(GamePluginCallback<Integer> callback) {
            super(callback);
        }

        @Override
        void fail(int code) {
            callback.onResult(code, code);
        }
    }

    /** The gift and bundle lists: a list is handed on, every empty answer is -13. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class ListReply extends Reply implements GiftListListener, GiftPageListener,
            BundleListListener, MyBundleListListener, MyGiftListListener {
        // Raw types let one class serve every gift and bundle list callback, whatever the list's
        // element type.
        ListReply(GamePluginCallback callback) {
            super(callback);
        }

        public void onGiftsEmpty() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onGiftsReceived(GiftList<Bundle> gifts) {
            // Each received list is answered with code 0 and the list itself.
            callback.onResult(0, gifts);
        }

        public void onEmptyGifts() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onGiftListReceived(GiftList<Bundle> gifts) {
            callback.onResult(0, gifts);
        }

        public void onBundlesEmpty() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onBundlesReceived(BundleList<BundleInfo> bundles) {
            callback.onResult(0, bundles);
        }

        public void onMyBundlesEmpty() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onMyBundlesReceived(MyBundleList<MyBundleInfo> bundles) {
            callback.onResult(0, bundles);
        }

        public void onMyGiftsEmpty() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onMyGiftsReceived(MyGiftList<MyGiftInfo> gifts) {
            callback.onResult(0, gifts);
        }
    }

    public int getGiftList(Context context, int pageNo, String appId, int pageSize, int queryType,
                           GamePluginCallback<GiftList<Bundle>> callback) {
        // Each list call returns 0 at once; the answer comes only through the callback.
        new GiftHttpAdapter().reportEvent(SDKSharePreference.getSessionID(context), pageNo, pageSize, queryType,
                appId, new ListReply(callback));
        return 0;
    }

    public int getMyGifts(Context context, int pageNo, int pageSize, GamePluginCallback<GiftList<Bundle>> callback) {
        new GiftHttpAdapter().reportCount(SDKSharePreference.getSessionID(context), pageNo, pageSize,
                new ListReply(callback));
        return 0;
    }

    /** The gift's code on success; the server's 9909, 9910 and 9911 as they are, else -13. */
    public int getGift(Context context, String giftId, String s1, GamePluginCallback<String> callback) {
        new GiftHttpAdapter().reportText(SDKSharePreference.getSessionID(context), giftId, new GiftReply(callback));
        return 0;
    }

    private static class GiftReply extends Reply<String> implements LoadRetryListener {
        GiftReply(GamePluginCallback<String> callback) {
            super(callback);
        }

        public void onLoad() {
            fail(ResultCodes.RESULT_NEG_13);
        }

        public void onLoadMessage(String giftCode) {
            callback.onResult(0, giftCode);
        }

        public void onRetry() {
        }

        public void onCancelLoad() {
        }

        public void onFinish() {
        }

        public void onLoadCode9909() {
            // These three server codes reach the caller unchanged, as failures with null data.
            fail(9909);
        }

        public void onLoadCode9910() {
            fail(9910);
        }

        public void onLoadCode9911() {
            fail(9911);
        }
    }

    public int getBundleInfo(Context context, GamePluginCallback<BundleList<BundleInfo>> callback) {
        new PkgHttpAdapter().fetchShopPair(SDKSharePreference.getSessionID(context),
                SDKSharePreference.getInitAppID(context), new ListReply(callback));
        return 0;
    }

    public int getMyBundle(Context context, int i, GamePluginCallback<MyBundleList<MyBundleInfo>> callback) {
        new PkgHttpAdapter().cancelShopPair(SDKSharePreference.getSessionID(context),
                SDKSharePreference.getInitAppID(context), new ListReply(callback));
        return 0;
    }

    public int getMyGift(Context context, int i, GamePluginCallback<MyGiftList<MyGiftInfo>> callback) {
        new PkgHttpAdapter().fetchShop(SDKSharePreference.getSessionID(context), new ListReply(callback));
        return 0;
    }

    /**
     * Subscribes the premium package params names (the request's field names as keys: productID,
     * msisdn, channelType, channelString, channelParam, activityString). The user confirms in
     * SubPremiumPkgConfirmActivity, by SMS when the server asks for one; the session the server
     * answers with is kept as the login's. The callback gets 0, -12 when cancelled, -13 on failure.
     */
    public int subscribePkg(Context context, Bundle bundle, final GamePluginCallback<Bundle> callback) {
        // The three phases map to codes: onPrepare gives 0, onRun -12 and onDone -13, each with
        // null data.
        subPremiumPkg(context, bundle, new PhaseListener() {
            public void onPrepare() {
                callback.onResult(0, null);
            }

            public void onRun() {
                callback.onResult(ResultCodes.RESULT_NEG_12, null);
            }

            public void onDone() {
                callback.onResult(ResultCodes.RESULT_NEG_13, null);
            }
        });
        // 0 here only means the subscription was started; the outcome comes through the callback.
        return 0;
    }

    private void subPremiumPkg(final Context context, Bundle params, final PhaseListener phases) {
        // The start time is taken before the request and handed to the confirm screen along with
        // the phases.
        final long start = System.currentTimeMillis();
        final SubPremiumPkgModel model = new SubPremiumPkgModel();
        model.token = SDKSharePreference.getSessionID(context);
        // Bundle.getString with a default returns the default for a missing key or a null value,
        // so an absent msisdn falls back to the stored phone number and the other fields to "".
        model.msisdn = params.getString("msisdn", SDKSharePreference.getPhoneNumber(context));
        model.productId = params.getString("productID", "");
        model.channelType = params.getString("channelType", "");
        model.channelString = params.getString("channelString", "");
        model.channelParam = params.getString("channelParam", "");
        model.activityString = params.getString("activityString", "");
        model.blacklistPolicy = "0";
        confirmSubPremiumPkg(model, new PremiumListener() {
            public void subPremiumPkgSuccess(SubPremiumPkgResult result) {
                // The server's answer says how to confirm: an SMS to send, or the user's yes.
                SubPremiumPkgConfirmActivity.setCallback(phases, start);
                // The content of the server's transaction picks the confirmation: empty content
                // gives BLACKLIST_TYPE, anything else SMS_TYPE.
                SubPremiumPkgConfirmActivity.setConfirmType(StringUtil.isEmpty(result.transactionInfo.content)
                        ? SubPremiumPkgConfirmActivity.BLACKLIST_TYPE : SubPremiumPkgConfirmActivity.SMS_TYPE);
                SubPremiumPkgConfirmActivity.setSubPremiumPkgModel(model);
                SubPremiumPkgConfirmActivity.setSubPremiumPkgResult(result);
                // All of the screen's inputs go through the static setters above, set before the
                // screen starts; no extras are passed.
                startScreen(context, new Intent(context, SubPremiumPkgConfirmActivity.class));
            }

            public void subPremiumPkgFailure(int errorCode, SubPremiumPkgResult result) {
                // Every failure, with or without a server result, reaches the game as -13 through
                // onDone.
                phases.onDone();
            }

            void fail(int code) {
                phases.onDone();
            }
        });
    }

    private abstract static class PremiumListener extends RequestFailure implements PremiumPackageListener {
    }

    /** Sends a premium package subscription (SubPremiumPkgConfirmActivity resends it confirmed). */
    public void confirmSubPremiumPkg(SubPremiumPkgModel model, PremiumPackageListener listener) {
        new PkgHttpAdapter().sendShopRequest(model, listener);
    }

    /** Asks the state of a subscription's transaction (9912 done, 9923 pending). */
    public void unregisterListener(String transactionId, TransactionStateListener listener) {
        new PkgHttpAdapter().cancelShop(transactionId, listener);
    }

    public int subscribeBundle(Context context, String bundleId, String s1, GamePluginCallback<Integer> callback) {
        // The reply maps onStarted to (0, 0), and onUpdated's code to a failure that carries the
        // code as its data.
        new SubscribeAdapter().authSubscribe(SDKSharePreference.getSessionID(context), bundleId,
                new BundleReply(callback));
        return 0;
    }

    private static class BundleReply extends IntReply implements ProgressListener {
        BundleReply(GamePluginCallback<Integer> callback) {
            super(callback);
        }

        public void onStarted() {
            callback.onResult(0, 0);
        }

        public void onUpdated(int code) {
            fail(code);
        }
    }

    /** The premium package subscription of subscribePkg. */
    public int subscribe(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        return subscribePkg(context, bundle, callback);
    }

    /**
     * Whether the user holds a subscription (queryVip): the bundle's "type" and "msisdn" go with the
     * session; the answer's "status" comes back in the bundle, with the server's code.
     */
    public void querySubscription(Context context, Bundle bundle, final GamePluginCallback<Bundle> callback) {
        // A bundle without "type" sends 0, since Bundle.getInt defaults to 0. The msisdn defaults
        // to the stored phone number.
        new PkgHttpAdapter().sendShopItem(bundle.getInt("type"), SDKSharePreference.getSessionID(context),
                bundle.getString("msisdn", SDKSharePreference.getPhoneNumber(context)), new StatusReply(callback));
    }

    private static class StatusReply extends Reply<Bundle> implements CountListener {
        StatusReply(GamePluginCallback<Bundle> callback) {
            super(callback);
        }

        public void onCount(int status) {
            // onCount answers with code 0, while onRange passes the server's code through; both
            // put the status into a new bundle.
            onRange(0, status);
        }

        public void onRange(int code, int status) {
            Bundle result = new Bundle();
            result.putInt("status", status);
            callback.onResult(code, result);
        }
    }

    /** Subscribes the VIP package the login named (subscribePkg's path): 0, -12 cancelled, -13 failed. */
    public int subVIP(Context context, final GamePluginCallback<Integer> callback) {
        Bundle params = new Bundle();
        // The package id is the one stored by the last login or getProfile. If that value is null,
        // getString in subPremiumPkg returns its "" default.
        params.putString("productID", SDKSharePreference.getVipPackageID(context));
        return subscribePkg(context, params, new GamePluginCallback<Bundle>() {
            public void onResult(int code, Bundle result) {
                // The bundle result is dropped; the Integer callback gets the code as both code
                // and data.
                callback.onResult(code, code);
            }
        });
    }

    /**
     * Opens UnSubVipDialogActivity: 0 once unsubscribed, -12 when it closes without, and 310005 on a
     * wrong password (the dialog stays open for another try).
     */
    public int unSubVIP(Context context, final GamePluginCallback<Integer> callback) {
        // The callback can be answered more than once: each wrong password gives 310005 while the
        // dialog stays open, and then 0 or -12 comes when it ends.
        UnSubVipDialogActivity.setUnsubVipCallback(new DialogListener() {
            public void onShow() {
                callback.onResult(0, 0);
            }

            public void onHide() {
                callback.onResult(ResultCodes.RESULT_NEG_12, ResultCodes.RESULT_NEG_12);
            }

            public void onDismiss() {
                // PASSWORD_ERROR is text, so it is parsed into the int code on each wrong
                // password.
                int code = Integer.parseInt(UnSubVipDialogActivity.PASSWORD_ERROR);
                callback.onResult(code, code);
            }
        });
        startScreen(context, new Intent(context, UnSubVipDialogActivity.class));
        return 0;
    }

    /** Unsubscribes the signed-in user (user centre): 0, 2708 when already unsubscribed, else a failure code. */
    public void unsubscribeVip(Context context, GamePluginCallback<Integer> callback) {
        // An empty password and an empty SMS code are sent with the stored session.
        purchaseProduct(SDKSharePreference.getSessionID(context), "", "", new VipReply(callback));
    }

    private static class VipReply extends IntReply implements VipUnsubListener {
        VipReply(GamePluginCallback<Integer> callback) {
            super(callback);
        }

        public void unsubVipSuccess(String message) {
            callback.onResult(0, 0);
        }

        public void unsubVipRepeat() {
            fail(2708);
        }

        public void unsubVipFailed() {
            fail(ResultCodes.RESULT_NEG_13);
        }
    }

    /** Unsubscribes VIP with the password or the SMS code (VipHttpAdapter). */
    public void purchaseProduct(String sessionId, String password, String pinCode, VipUnsubListener listener) {
        new VipHttpAdapter().requestAuth(sessionId, password, pinCode, listener);
    }

    /** Has the server send an SMS code to msisdn for action (8: unsubscribing VIP). */
    public void queryOrder(String msisdn, String sessionId, String action, VipUnsubListener listener) {
        new VipHttpAdapter().requestAuthRefresh(msisdn, sessionId, action, listener);
    }

    // ---- end of gifts ----

    // ---- plug-in upgrade ----

    /**
     * Downloads the SDK package the init reply offers. Once its SHA-256 matches sdkHash, its files
     * go to the host (FileUtils.unzipUpgradeFromApk) and the next version check asks for the
     * restart that loads them (ForceUpgradeActivity).
     */
    private void upgradePlugin(final Context context, final SdkFile sdk) {
        // With no package URL in the init reply, nothing is downloaded and the force-upgrade flag
        // stays as it was.
        if (StringUtil.isEmpty(sdk.sdkUrl)) {
            return;
        }
        // A fixed name in the app's files folder, so every download uses the same file.
        final File apk = new File(context.getFilesDir(), "upgrade/sdkUpdate.apk");
        // A file left by an earlier download is deleted first; if that fails, only a warning is
        // logged and the download goes on.
        if (apk.exists() && !apk.delete()) {
            Logger.w(TAG, "upgradePlugin: the last download stays");
        }
        DownLoadManager.getinstance().addTask(new DownLoadTask(sdk.sdkUrl, new DownLoadListener() {
            public void onStart() {
            }

            public void onPause(Object invoker, int rangPosition, int length) {
            }

            public void onProgress(Object invoker, int progress) {
            }

            public void onError(Object invoker, int code, String error) {
                Logger.w(TAG, "upgradePlugin: download failed " + code);
            }

            // The downloaded bytes passed in are not used; the hash is taken of the file at the
            // task's path.
            public void onFinish(Object invoker, byte[] data, int length) {
                try {
                    // Only an exact text match with the reply's sdkHash unpacks the files and sets
                    // the flag; a null sdkHash is compared as the text "null".
                    if (String.valueOf(sdk.sdkHash).equals(FileUtils.getFileSha256(apk.getPath()))) {
                        FileUtils.unzipUpgradeFromApk(apk);
                        SDKSharePreference.setIsNeedDynamicForceUpgrade(context, true);
                    }
                } catch (IOException e) {
                    // An IOException leaves the flag unset, so no restart is asked for.
                    Logger.w(TAG, "upgradePlugin: " + e.getMessage());
                }
            }
        }, null, apk.getPath(), 0, null));
    }

    // ---- end of plug-in upgrade ----

    // ---- ads ----

    /**
     * The ads of an init reply replace the stored ones (AdTable). Each stored ad whose picture is
     * not saved yet is downloaded, and its file recorded: ExitActivity and PauseActivity show only
     * those.
     */
    private void saveAds(final Context context, List<AdInfo> ads) {
        // An init reply with no ads keeps the stored ones; a non-empty list replaces all of them.
        if (!ads.isEmpty()) {
            AdPicTableAdapter.deleteAllAdPics(context);
            for (AdInfo ad : ads) {
                AdInfo2 row = new AdInfo2();
                row.order = ad.order;
                row.picUrl = ad.picUrl;
                row.link = ad.link;
                row.adType = ad.adType;
                row.linkType = ad.linkType;
                AdPicTableAdapter.insertAdPic(context, row);
            }
        }
        // Downloads start for every stored ad still lacking a file, including ones kept from
        // earlier inits, so a failed download is tried again on a later init.
        for (final AdInfo2 ad : AdPicTableAdapter.queryAdPicsWithoutFile(context)) {
            // The file is named from type and order: adType 1 and order 2 give "ad/1_2", and two
            // ads with the same pair share one file.
            final File picture = new File(context.getFilesDir(), "ad/" + ad.adType + "_" + ad.order);
            DownLoadManager.getinstance().addTask(new DownLoadTask(ad.picUrl, new DownLoadListener() {
                public void onStart() {
                }

                public void onPause(Object invoker, int rangPosition, int length) {
                }

                public void onProgress(Object invoker, int progress) {
                }

                public void onError(Object invoker, int code, String error) {
                    // A failed download leaves the ad's row without a file, so ExitActivity and
                    // PauseActivity do not show it.
                    Logger.w(TAG, "saveAds: download failed " + code);
                }

                public void onFinish(Object invoker, byte[] data, int length) {
                    ad.filePath = picture.getPath();
                    // The row gets its file path only when the download reports that it has
                    // finished.
                    AdPicTableAdapter.updateAdPicFilePath(context, ad);
                }
            }, null, picture.getPath(), 0, null));
        }
    }

    // ---- end of ads ----

    // ---- screens: exit and pause ----

    /** Opens ExitActivity: its close and back resume the game, its exit button ends it. */
    public void gameResumeOrExit(Context context, GamePluginCallback<Integer> resumeCallback,
                                 GamePluginCallback<Integer> exitCallback) {
        // Both listeners are static slots on ExitActivity, set before the screen starts; the store
        // package name stored by init goes with the intent.
        ExitActivity.setResumeListener(resumeCallback);
        ExitActivity.setExitListener(exitCallback);
        startScreen(context, new Intent(context, ExitActivity.class)
                .putExtra("gstorePackageName", SDKSharePreference.getGstorePackageName(context)));
    }

    /** Opens PauseActivity; its continue button and back give (0, 0). */
    public void pause(GamePluginCallback<Integer> callback) {
        // When getContext2 gives the application context, which is not an Activity, startScreen
        // adds FLAG_ACTIVITY_NEW_TASK and the pause screen opens in a new task.
        Context context = getContext2();
        PauseActivity.setPauseCompleteListener(callback);
        startScreen(context, new Intent(context, PauseActivity.class)
                .putExtra("gstorePackageName", SDKSharePreference.getGstorePackageName(context)));
    }

    // ---- end of screens ----
}
