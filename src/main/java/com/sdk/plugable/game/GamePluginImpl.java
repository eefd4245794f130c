package com.sdk.plugable.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;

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
import com.sdk.plugable.game.adapter.LoginHttpAdapter;
import com.sdk.plugable.game.callback.AutoLoginListener;
import com.sdk.plugable.game.callback.CompletionListener;
import com.sdk.plugable.game.callback.ErrorResultListener;
import com.sdk.plugable.game.callback.RefreshListener;
import com.sdk.plugable.game.callback.StartStopListener;
import com.sdk.plugable.game.callback.TickListener;
import com.sdk.plugable.game.callback.TransactionStateListener;
import com.sdk.plugable.game.callback.VipUnsubListener;
import com.sdk.plugable.game.model.AppFile;
import com.sdk.plugable.game.model.AppListResult;
import com.sdk.plugable.game.model.AppVersionInfo;
import com.sdk.plugable.game.model.CheckVersionRequest;
import com.sdk.plugable.game.model.InitRequest;
import com.sdk.plugable.game.model.InitResultModel;
import com.sdk.plugable.game.model.RequestModel;
import com.sdk.plugable.game.model.ResultCodes;
import com.sdk.plugable.game.model.SdkFile;
import com.sdk.plugable.game.payment.permission.StateCallback;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.ChannelCodes;
import com.sdk.plugable.game.support.ChannelConfig;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.plugable.game.support.SdkConfig;
import com.sdk.plugable.game.ui.EmptyActivity;
import com.sdk.plugable.game.ui.ForceUpgradeActivity;
import com.sdk.plugable.game.ui.SDKTokenConfig;
import com.sdk.plugable.game.ui.UpdateActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The game service's implementation: GamePluginService hands every call of IServiceGamePlugin on
 * to this singleton, which wires the adapters, screens and preferences together.
 */
public class GamePluginImpl {
    private static final String TAG = "GamePluginImpl";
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

    // ---- state and init (issue 3) ----

    /** Permissions the first check asks for (EmptyActivity, PermissionChecker's request code 12). */
    private static final String[] INIT_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private volatile Context mContext;
    private volatile Activity mActivity;
    private volatile String mAppId;
    private volatile String mChannelId;

    /** The context the game gave at init, else the one the host gave the plug-in. */
    public Context getContext() {
        Context context = mContext;
        return context != null ? context : AbilityServiceFactory.getInstance().getPlatformService().getContext();
    }

    /** The application context of getContext(). */
    public Context getContext2() {
        Context context = getContext();
        Context app = context == null ? null : context.getApplicationContext();
        return app != null ? app : context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** True when the game runs on the platform's common package (the stored common flag is 1). */
    public boolean isSupportTrial() {
        return SDKSharePreference.getIsCommonFlag(getContext2()) == 1;
    }

    /** A random id made once per install and kept as the device's identifier. */
    public String buildDeviceIdentify(Context context) {
        String id = SDKSharePreference.getUuidImei(context);
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SDKSharePreference.setUuidImei(context, id);
        }
        return id;
    }

    public int getAppId() {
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
        mActivity = null;
        mContext = null;
    }

    /**
     * Keeps the context and app id, checks the permissions (EmptyActivity asks for missing ones),
     * loads the configuration, fills the HTTP headers, starts reporting, then sends the init
     * request and the version check. The callback gets 0, or -13 when init failed.
     */
    public void init(int extraV, AppInfo appInfo, final GamePluginCallback<Integer> callback) {
        final Context context = appInfo.getCtx() != null ? appInfo.getCtx()
                : AbilityServiceFactory.getInstance().getPlatformService().getContext();
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
        mAppId = !StringUtil.isEmpty(appInfo.getAppId()) ? appInfo.getAppId()
                : extraV != 0 ? String.valueOf(extraV) : SDKSharePreference.getInitAppID(context);
        for (String permission : INIT_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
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
                            callback.onResult(ResultCodes.RESULT_NEG_13, ResultCodes.RESULT_NEG_13);
                        }
                    }
                });
                startScreen(context, EmptyActivity.class, null);
                return;
            }
        }
        initRequest(context, callback);
    }

    public void clientInit(int extraV, AppInfo appInfo, String channelId, GamePluginCallback<Integer> callback) {
        mChannelId = channelId;
        init(extraV, appInfo, callback);
    }

    /** Init with the app id of the last init, for a call made before any init: onStart on success. */
    public void initSimple(Context context, final StartStopListener listener) {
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
        ChannelConfig config = ChannelConfig.getInstance();
        config.loadSystemConfig(context);
        if (!StringUtil.isEmpty(mChannelId)) {
            config.setChannelId(mChannelId);
        }
        if (StringUtil.isEmpty(mAppId)) {
            mAppId = config.getAppId();
        }
        SDKTokenConfig.loadTokenConfig(context);

        String deviceId = buildDeviceIdentify(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String resolution = dm.widthPixels + "*" + dm.heightPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        HttpHeadConfig.setX_hw_imei(deviceId);
        HttpHeadConfig.setX_hw_project(SdkConfig.getInstance().getProjectId());
        HttpHeadConfig.setX_hw_subproject(config.getSubProjectId());
        HttpHeadConfig.setX_hw_resolution(resolution);
        HttpHeadConfig.setX_hw_density(dm.densityDpi);
        HttpHeadConfig.setChannel(config.getChannel());
        HttpHeadConfig.setX_hw_mnc_mcc(tm == null ? null : tm.getSimOperator());
        HttpHeadConfig.setX_hw_country(Locale.getDefault().getCountry());
        HttpHeadConfig.setX_hw_model_id(Build.MODEL);
        HttpHeadConfig.setX_hw_timezone(TimeZone.getDefault().getID());
        HttpHeadConfig.setX_hw_appId(mAppId);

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
        request.versionCode = String.valueOf(AppUtils.getAppVersionCode(context));
        request.versionNum = AppUtils.getAppVersionCode(context);
        request.sdkVersion = config.getSdkVersion();
        request.sdkStaticVersion = config.getSdkVersion();
        request.packageName = context.getPackageName();
        request.signatures = AppUtils.getAppSignature(context);
        request.adTimeStamp = SDKSharePreference.getADTimeStamp(context);
        request.appType = config.getAppType();
        request.featureList = config.getFeatureList();
        request.msisdn = SDKSharePreference.getPhoneNumber(context);
        request.isCommonPkg = SDKSharePreference.getIsCommonFlag(context);
        new LoginHttpAdapter().submitAccount(request, new InitListener() {
            @Override
            public void onResultReceived2(InitResultModel result) {
                saveInitResult(context, result);
                upgradePlugin(context, result.sdkFile);
                checkVersion(context, callback);
            }

            @Override
            void fail(int code) {
                Logger.e(TAG, "init failed: " + code);
                callback.onResult(ResultCodes.RESULT_NEG_13, ResultCodes.RESULT_NEG_13);
            }
        });
    }

    /** Keeps each value of the init reply where the code reads it back. */
    private void saveInitResult(Context context, InitResultModel result) {
        SDKSharePreference.setInitAppId(context, mAppId);
        SDKSharePreference.setAppID(context, mAppId);
        SDKSharePreference.setAuthToken(context, result.authToken);
        HttpHeadConfig.setX_authToken(result.authToken);
        SDKSharePreference.setNonce(context, result.nonce);
        SDKSharePreference.setADTimeStamp(context, result.adTimeStamp);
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
        AppVersionInfo app = new AppVersionInfo();
        app.appId = mAppId;
        app.packageName = context.getPackageName();
        app.versionCode = String.valueOf(AppUtils.getAppVersionCode(context));
        CheckVersionRequest request = new CheckVersionRequest();
        request.apps.addElement(app);
        new LoginHttpAdapter().submitLogin(request, new VersionListener() {
            @Override
            public void onItem(AppListResult item) {
                AppFile file = (AppFile) item.appList.elementAt(0);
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
                Bundle extras = new Bundle();
                extras.putInt("mandatoryUpdate", file.mandatoryUpdate);
                extras.putBoolean("isFromSetting", false);
                extras.putString("patchURL", file.patchUrl);
                extras.putString("url", file.url);
                extras.putLong("patchSize", file.patchSize);
                extras.putLong("appSize", parseLong(file.size));
                extras.putString("verCode", file.versionCode);
                extras.putString("baseHash", file.baseHash);
                extras.putString("newHash", file.hash);
                startScreen(context, UpdateActivity.class, extras);
            }

            @Override
            public void onCompleted() {
                if (!SDKSharePreference.getIsNeedDynamicForceUpgrade(context)) {
                    callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                    return;
                }
                SDKSharePreference.setIsNeedDynamicForceUpgrade(context, false);
                ForceUpgradeActivity.setForceUpgradeCallback(new TickListener() {
                    @Override
                    public void onTick() {
                        callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
                    }
                });
                startScreen(context, ForceUpgradeActivity.class, null);
            }

            @Override
            void fail(int code) {
                Logger.w(TAG, "checkVersion failed: " + code);
                callback.onResult(ResultCodes.RESULT_OK, ResultCodes.RESULT_OK);
            }
        });
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void startScreen(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The init reply's listener: every failure ends in fail(code), -1 for a transport failure. */
    private abstract static class InitListener implements ErrorResultListener {
        abstract void fail(int code);

        @Override
        public void onErrorCode2(int errorCode2) {
            fail(errorCode2);
        }

        @Override
        public void onCanceled(Object obj) {
            fail(-1);
        }

        @Override
        public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
            fail(errorCode);
            return true;
        }

        @Override
        public void onConnectError(Object obj, int result) {
            fail(-1);
        }

        @Override
        public void onHttpError(Object obj, int errorCode) {
            fail(errorCode);
        }

        @Override
        public void onRequestTimeout(Object obj) {
            fail(-1);
        }
    }

    /** The version check's listener: every failure ends in fail(code). */
    private abstract static class VersionListener implements CompletionListener {
        abstract void fail(int code);

        @Override
        public void onCode(int resultCode) {
            fail(resultCode);
        }

        @Override
        public void onCanceled(Object obj) {
            fail(-1);
        }

        @Override
        public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) {
            fail(errorCode);
            return true;
        }

        @Override
        public void onConnectError(Object obj, int result) {
            fail(-1);
        }

        @Override
        public void onHttpError(Object obj, int errorCode) {
            fail(errorCode);
        }

        @Override
        public void onRequestTimeout(Object obj) {
            fail(-1);
        }
    }

    // ---- end of state and init ----

    // ---- login, logout, account and profile (issue 5) ----

    public String getAppOrderId() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void loginEx(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void clientLogin(Context context, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void clientLogin4HiGame(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void requestAutoLogin(RequestModel model, AutoLoginListener listener) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void loginService(Context context, GamePluginCallback<LoginInfo> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void logout(int flag, Context context) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void logout2(int flag, Context context) {
        throw new UnsupportedOperationException("issue 5");
    }

    public LoginStatus getLoginStatus() {
        throw new UnsupportedOperationException("issue 5");
    }

    public String getLoginUin() {
        throw new UnsupportedOperationException("issue 5");
    }

    public String getSessionId() {
        throw new UnsupportedOperationException("issue 5");
    }

    public int enterUserCenter(Context context) {
        throw new UnsupportedOperationException("issue 5");
    }

    public int getProfile(Context context, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void updateProfile(Context context, UserProfile profile, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void setProfileUpdateListener(GamePluginCallback<UserProfile> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public void modifyPassword(Context context, String newPwd, String oldPwd, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    public int validApp(Context context, String s, String s1, String s2, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 5");
    }

    // ---- end of login ----

    // ---- payments and their queries (issue 6) ----

    public int uniPay2(BuyInfo buyInfo, Context context, OnPayProcessListener listener) {
        throw new UnsupportedOperationException("issue 6");
    }

    public int uniPayAsyn(BuyInfo buyInfo, Context context, OnPayProcessListener listener) {
        throw new UnsupportedOperationException("issue 6");
    }

    public int uniPayExt(Payment payment, Context context, GamePluginCallback<PayResult> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void queryPayment(QueryPayment payment, Context context, GamePluginCallback<PaymentState> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void queryPaymentState(QueryPayment payment, Context context, GamePluginCallback<PaymentState> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void searchPayResultInfo(String tradeNo, Context context, GamePluginCallback<PayResultInfo> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void checkPaySuccess(String tradeNo, Context context, GamePluginCallback<Boolean> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void checkPayResult(String tradeNo, Context context, GamePluginCallback<Boolean> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void reportPayResult(String code, String tradeNo) {
        throw new UnsupportedOperationException("issue 6");
    }

    public Map<String, OnPayProcessListener> getPayProcessListenerMap() {
        throw new UnsupportedOperationException("issue 6");
    }

    public OnPayProcessListener getPayProcessListener(String tradeNo) {
        throw new UnsupportedOperationException("issue 6");
    }

    public Map<String, GamePluginCallback<PayResult>> getPayExtCallbackMap() {
        throw new UnsupportedOperationException("issue 6");
    }

    public GamePluginCallback<PayResult> getPayExtCallback(String tradeNo) {
        throw new UnsupportedOperationException("issue 6");
    }

    public int getSkuDetails(Context context, GamePluginCallback<List<SkuDetail>> callback) {
        throw new UnsupportedOperationException("issue 6");
    }

    // ---- end of payments ----

    // ---- gifts, bundles, subscriptions and VIP (issue 7) ----

    public int getGiftList(Context context, int pageNo, String appId, int pageSize, int queryType,
                           GamePluginCallback<GiftList<Bundle>> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int getMyGifts(Context context, int pageNo, int pageSize, GamePluginCallback<GiftList<Bundle>> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int getGift(Context context, String giftId, String s1, GamePluginCallback<String> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int getBundleInfo(Context context, GamePluginCallback<BundleList<BundleInfo>> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int getMyBundle(Context context, int i, GamePluginCallback<MyBundleList<MyBundleInfo>> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int getMyGift(Context context, int i, GamePluginCallback<MyGiftList<MyGiftInfo>> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int subscribePkg(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void unregisterListener(String transactionId, TransactionStateListener listener) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int subscribeBundle(Context context, String s, String s1, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int subscribe(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void querySubscription(Context context, Bundle bundle, GamePluginCallback<Bundle> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int subVIP(Context context, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public int unSubVIP(Context context, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void unsubscribeVip(Context context, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void purchaseProduct(String sessionId, String password, String pinCode, VipUnsubListener listener) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void queryOrder(String msisdn, String sessionId, String action, VipUnsubListener listener) {
        throw new UnsupportedOperationException("issue 7");
    }

    // ---- end of gifts ----

    // ---- plug-in upgrade (issue 10) ----

    /**
     * Downloads the SDK package the init reply offers. Once its SHA-256 matches sdkHash, its files
     * go to the host (FileUtils.unzipUpgradeFromApk) and the next version check asks for the
     * restart that loads them (ForceUpgradeActivity).
     */
    private void upgradePlugin(final Context context, final SdkFile sdk) {
        if (StringUtil.isEmpty(sdk.sdkUrl)) {
            return;
        }
        final File apk = new File(context.getFilesDir(), "upgrade/sdkUpdate.apk");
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

            public void onFinish(Object invoker, byte[] data, int length) {
                try {
                    if (String.valueOf(sdk.sdkHash).equals(FileUtils.getFileSha256(apk.getPath()))) {
                        FileUtils.unzipUpgradeFromApk(apk);
                        SDKSharePreference.setIsNeedDynamicForceUpgrade(context, true);
                    }
                } catch (IOException e) {
                    Logger.w(TAG, "upgradePlugin: " + e.getMessage());
                }
            }
        }, null, apk.getPath(), 0, null));
    }

    // ---- end of plug-in upgrade ----

    // ---- screens: exit and pause ----

    public void gameResumeOrExit(Context context, GamePluginCallback<Integer> resumeCallback,
                                 GamePluginCallback<Integer> exitCallback) {
        throw new UnsupportedOperationException("screens");
    }

    public void pause(GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("screens");
    }

    // ---- end of screens ----
}
