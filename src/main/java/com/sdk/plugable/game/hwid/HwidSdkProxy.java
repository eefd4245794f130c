/*
 * Runs login, logout and profile lookup against the Huawei cloud account SDK and reports each
 * call's duration under "3rdSDKAPI_hwidsdk". The singleton holds one startTime, which each call
 * sets. The inner callback classes are not static so they can read it, and they reset it to 0
 * after reporting so each call reports once. login asks the SDK for the accounts tied to the app's
 * package, and LoginCallback returns the chosen account's id, token and name. getUserInfo finds
 * the account by the user id stored in SDKSharePreference, and UserInfoCallback fills in empty
 * fields from stored preferences.
 */
package com.sdk.plugable.game.hwid;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.datatype.UserLoginInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.callback.ResultListener;
import com.sdk.plugable.game.support.DataReportUtils;

import java.util.HashMap;
import java.util.Map;

public class HwidSdkProxy {

    private static final String TAG = "HwidSDKProxy";

    private static HwidSdkProxy instance;
    /**
     * Shared by all calls, so a new call restarts the timer that any pending callback will read.
     */
    private long startTime;

    private HwidSdkProxy() {
    }

    public static HwidSdkProxy getInstance() {
        if (instance == null) {
            instance = new HwidSdkProxy();
        }

        return instance;
    }

    /**
     * HWID SDK的登出功能
     *
     * @param context Context. 调用的Context。
     * @param params  String/Object Map. 待传递参数合集(暂不需要)。
     */
    public void logout(Context context, Map<String, Object> params) {
        Logger.d(TAG, "hwidSDKLogout start");
        startTime = System.currentTimeMillis();
        // Clears the SDK's stored account data; this method sends no result and submits no event.
        CloudAccount.clearAccountData(context);
    }



    /**
     * HWID SDK的登录功能
     *
     * @param context  Activity. 调用的Activity上下文。
     * @param params   String/Object Map. 待传递参数合集(暂不需要)。
     * @param callback ResultListener. 回调接口类。
     */
    public void login(Context context, Map<String, Object> params, ResultListener callback) {
        startTime = System.currentTimeMillis();
        //Login by HW Account
        Bundle extrInfo = new Bundle();
        extrInfo.putInt("loginChannel", 19000100);

        String pkgName = context.getPackageName();
        Logger.d(TAG, "hwidSDKLogin | packageName = " + pkgName);
        // The outcome arrives asynchronously in LoginCallback, which also keeps the context that
        // onLogout needs.
        CloudAccount.getAccountsByType(context, pkgName, extrInfo,
                new LoginCallback(context, callback));
    }

    /**
     * HWID SDK获取用户信息
     *
     * @param context  Activity. 调用的Activity上下文。
     * @param params   String/Object Map. 待传递参数合集(暂不需要)。
     * @param callback ResultListener. 回调接口类。
     */
    public void getUserInfo(Context context, Map<String, Object> params, ResultListener callback) {
        Logger.d(TAG, "hwidSDKGetUserInfo start");
        startTime = System.currentTimeMillis();
        // The user id comes from earlier stored login data; if the SDK has no account for it, the
        // call fails at once without a network request.
        String userId = SDKSharePreference.getHWIDSDKLoginUserID(context);
        CloudAccount cloudAccount = CloudAccount.getCloudAccountByUserID(context, userId);

        // A missing account is reported as a getProfile failure, and the listener gets the same
        // failure code used by the other error paths.
        if (cloudAccount == null) {
            Logger.d(TAG, "hwidSDKGetUserInfo() | cloudAccount is null");

            if (startTime > 0L) {
                DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "getProfile", "fail", System.currentTimeMillis() - startTime);
                startTime = 0L;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("result_code_key", "000199");
            callback.onResult(map);
        } else {
            // The profile arrives later in UserInfoCallback.onFinish or onError.
            cloudAccount.getUserInfo(context, "1000", new UserInfoCallback(context, callback));
        }
    }

    /**
     * Inner class so it can read and reset the outer startTime after reporting.
     */
    class LoginCallback implements LoginHandler {

        private Context context;

        private ResultListener callback;

        LoginCallback(Context context, ResultListener callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            Logger.d(TAG, "CloudHandler onError()");

            if (startTime > 0L) {
                DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "login", "fail", System.currentTimeMillis() - startTime);
                startTime = 0L;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("result_code_key", "000199");
            callback.onResult(map);
        }

        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
            Logger.d(TAG, "CloudHandler onFinish()");
        }

        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int index) {
            Logger.d(TAG, "CloudHandler onLogin() begin");
            // Computed before the branch so both outcomes report the same figure; for example, a
            // start of 2000 and a current time of 2600 give 600.
            long tempCost = System.currentTimeMillis() - startTime;

            // An empty or null array, or an index of -1, is treated as having no account and gives
            // the failure code.
            if (cloudAccounts == null || cloudAccounts.length <= 0 || index == -1) {
                Logger.e(TAG, "CloudHandler onLogin | have no account, failed to login");

                // 登录失败
                if (startTime > 0L) {
                    DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "login", "fail", Long.valueOf(tempCost));
                    startTime = 0L;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("result_code_key", "000199");

                callback.onResult(map);
            } else {
                Logger.d(TAG, "CloudHandler onLogin() | index = " + index);

                if (startTime > 0L) {
                    DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "login", "success", Long.valueOf(tempCost));
                    startTime = 0L;
                }

                // Only -1 is rejected above, so the SDK must give an index inside the array.
                CloudAccount cloudAccount = cloudAccounts[index];
                String authToken = cloudAccount.getAuthToken();
                String userId = cloudAccount.getUserId();
                // Read from the account info Bundle; Bundle.getString returns null if the key is
                // absent.
                String cloudAccountName = cloudAccount.getAccountInfo().getString("accountName");

                // Goes through the safe logger service instead of Logger because the message
                // contains the user id and account name.
                AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "CloudHandler onLogin() | userId= " + userId + ", accountName" + cloudAccountName);

                Map<String, Object> map = new HashMap<>();
                map.put("result_code_key", "000000");
                map.put("hwid_sdk_userid", userId);
                map.put("hwid_sdk_token", authToken);
                map.put("hwid_sdk_account_name", cloudAccountName);
                callback.onResult(map);
            }
        }

        @Override
        public void onLogout(CloudAccount[] arg0, int result) {
            Logger.d(TAG, "CloudHandler onLogout()");
            Logger.d(TAG, "Commplatform.getInstance().Logout");
            // The SDK's logout event is passed to the game plugin along with the context captured
            // at login.
            GamePluginImpl.getInstance().logout2(0, context);
        }
    }

    /**
     * Inner class so onFinish can read and reset the outer startTime after reporting the profile
     * call.
     */
    class UserInfoCallback implements CloudRequestHandler {
        private Context context;
        private ResultListener callback;

        public UserInfoCallback(Context context, ResultListener callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            // Returns the failure code without submitting a duration event.
            Logger.d(TAG, "hwidSDKGetUserInfo() | onError");
            Map<String, Object> map = new HashMap<>();
            map.put("result_code_key", "000199");
            callback.onResult(map);
        }

        @Override
        public void onFinish(Bundle bundle) {
            Logger.d(TAG, "hwidSDKGetUserInfo() | onFinish");

            // A null bundle is the failure case; a non-null one counts as success even if both
            // parcelables are missing.
            if (bundle != null) {
                if (startTime > 0L) {
                    DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "getProfile", "success", Long.valueOf(System.currentTimeMillis() - startTime));
                    startTime = 0L;
                }

                Parcelable parcelable = bundle.getParcelable("userInfo");
                Parcelable loginInfo = bundle.getParcelable("userLoginInfo");
                // These empty defaults stay in place when the userInfo parcelable is absent.
                String userName = "";
                String portrait = "";
                String cloudAccountName = "";
                if (parcelable != null) {
                    //账号名
                    userName = ((UserInfo) parcelable).getLoginUserName();
                    //玩家头像地址
                    portrait = ((UserInfo) parcelable).getHeadPictureURL();
                    //获取云账号帐号
                    cloudAccountName = ((UserInfo) parcelable).getCloudAccount();
                }
                String userId = "";
                if (loginInfo != null) {
                    userId = ((UserLoginInfo) loginInfo).getUserID();
                }
                // Falls back to the stored login account; for example, with no userLoginInfo the
                // id stays empty and the stored account is used.
                if (StringUtil.isEmpty(userId)) {
                    userId = SDKSharePreference.getLoginAccount(context);
                }
                if (StringUtil.isEmpty(cloudAccountName)) {
                    cloudAccountName = SDKSharePreference.getHwidSdkLoginAccountName(context);
                }

                AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "hwidSDKGetUserInfo() | userName = " + userName + " , portrait = " + portrait + " , userId= " + userId);
                Map<String, Object> map = new HashMap<>();
                // The result holds the success code plus four profile keys; any of them may be an
                // empty string.
                map.put("result_code_key", "000000");
                map.put("hwid_sdk_profile_name", userName);
                map.put("hwid_sdk_profile_portrait", portrait);
                map.put("hwid_sdk_profile_uid", userId);
                map.put("hwid_sdk_account_name", cloudAccountName);
                callback.onResult(map);

            } else {

                if (startTime > 0L) {
                    DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_hwidsdk", "getProfile", "fail", Long.valueOf(System.currentTimeMillis() - startTime));
                    startTime = 0L;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("result_code_key", "000199");
                callback.onResult(map);
            }
        }
    }
}
