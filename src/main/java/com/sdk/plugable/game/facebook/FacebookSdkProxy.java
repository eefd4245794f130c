/*
 * Runs Facebook login and logout for the plugin layer through one shared instance that also serves
 * as the SDK's login callback and init callback. login stores the listener, starts SDK
 * initialization, builds a new CallbackManager and asks for read permission. The host must then
 * pass activity results to dispatchActivityResult, which lets the SDK call onSuccess, onCancel or
 * onError. Each of these reports the elapsed time once and returns a map keyed by result_code_key
 * to the stored listener. logout clears the current token right away, or after onInitialized if
 * the SDK is not ready yet.
 */
package com.sdk.plugable.game.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.callback.ResultListener;
import com.sdk.plugable.game.support.DataReportUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookSdkProxy implements FacebookCallback<LoginResult>, FacebookSdk.InitializeCallback {

    private static final String TAG = "FaceBookSDKProxy";

    /**
     * Created lazily by getInstance; its fields hold the state of the latest login or logout call.
     */
    private static FacebookSdkProxy instance;
    /**
     * Replaced on every login and null until the first one, so activity results that arrive before
     * any login are dropped.
     */
    private CallbackManager callbackManager;
    /**
     * Listener from the latest login; the success, cancel and error callbacks all deliver to it.
     */
    private ResultListener callback;
    /**
     * True after logout and false after login; onInitialized reads it, so an initialization
     * started by login does not also clear the token.
     */
    private boolean logoutPending = false;
    private String action;
    /**
     * Start of the timed call in milliseconds; 0 means it is already reported, so only the first
     * outcome after a call submits an event.
     */
    private long startTime;

    private FacebookSdkProxy() {
    }

    public static FacebookSdkProxy getInstance() {
        if (instance == null) {
            instance = new FacebookSdkProxy();
        }
        return instance;
    }

    /**
     * 调用Facebook登录接口
     *
     * @param activity Activity. 调用的Activity上下文。
     * @param params   String/Object Map. 待传递参数合集(暂不需要)。
     * @param callback ResultListener. 回调接口类。
     */
    public void login(Activity activity, Map<String, Object> params, ResultListener callback) {
        startTime = System.currentTimeMillis();
        action = "login";

        this.callback = callback;
        // Reset before the initialization below, because onInitialized may run after this and must
        // not treat it as a pending logout.
        logoutPending = false;

        //初始化SDK
        FacebookSdk.sdkInitialize(activity, this);

        //调用Facebook SDK的登录
        callbackManager = CallbackManager.Factory.create();
        // Binds this instance's outcome callbacks to the new manager; outcomes only reach them
        // through dispatchActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * 调用Facebook注销接口
     *
     * @param context Context. 调用的Context。
     * @param params  String/Object Map. 待传递参数合集(暂不需要)。
     */
    public void logout(Context context, Map<String, Object> params) {
        startTime = System.currentTimeMillis();
        action = "logout";
        // Set before the branch so that, if initialization must run first, onInitialized completes
        // the logout.
        logoutPending = true;

        if (FacebookSdk.isInitialized()) {
            // Logout works by clearing the current access token; no listener is called on this
            // path.
            AccessToken.setCurrentAccessToken(null);
        } else {
            //初始化SDK，初始化完成后再注销
            FacebookSdk.sdkInitialize(context, this);
        }
    }

    /**
     * 保存Facebook登录数据到字符串Map中
     *
     * @param loginResult LoginResult.Facebook登录返回的结果数据
     */
    public void handleLoginResult(LoginResult loginResult) {
        if (startTime > 0L) {
            long endTime = System.currentTimeMillis();
            // Example: a start of 1000 and an end of 1450 report 450 under the current action; the
            // reset below stops a second report.
            DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_facebook", this.action, "success", Long.valueOf(endTime - this.startTime));
            startTime = 0L;
        }

        //Facebook用户ID
        String userId = loginResult.getAccessToken().getUserId();
        //Facebook用户Token
        String fbToken = loginResult.getAccessToken().getToken();

        // put value to temp string map
        Map<String, Object> map = new HashMap<>(3);
        map.put("result_code_key", "000000");
        map.put("facebook_userid_key", userId);
        map.put("facebook_token_key", fbToken);

        callback.onResult(map);
    }

    /**
     * 将Activity结果转发给Facebook SDK
     *
     * @param request String/Object Map. 待传递参数合集,请求码和结果码,以及Intent数据。
     */
    public void dispatchActivityResult(Map<String, Object> request) {
        // Both codes must be stored as Integer; if an entry is missing, unboxing null throws
        // NullPointerException.
        int requestCode = (int) request.get("request_code");
        int resultCode = (int) request.get("result_code");
        Intent data = (Intent) request.get("facebook_data");

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * callback on cancel login
     */
    @Override
    public void onCancel() {
        if (startTime > 0L) {
            long endTime = System.currentTimeMillis();
            DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_facebook", this.action, "cancel", Long.valueOf(endTime - this.startTime));
            startTime = 0L;
        }

        Map<String, Object> result = new HashMap<>(1);

        // Cancel code; the map carries only this one key.
        result.put("result_code_key", "000302");

        callback.onResult(result);
    }

    @Override
    public void onError(FacebookException error) {
        if (startTime > 0L) {
            long endTime = System.currentTimeMillis();
            DataReportUtils.submitInterfaceEventWithLongValue("3rdSDKAPI_facebook", this.action, "fail", Long.valueOf(endTime - this.startTime));
            startTime = 0L;
        }

        Map<String, Object> result = new HashMap<>(2);

        result.put("result_code_key", "000199");
        // Adds the SDK's message to the failure code so the listener can show or log it.
        result.put("facebook_exception_message_key", error.getMessage());

        callback.onResult(result);
    }

    @Override
    public void onInitialized() {
        Logger.d(TAG, "FacebookSdk onInitialized");
        //登出的情况下。初始化SDK后需注销
        if (logoutPending) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The success path delegates so that handleLoginResult holds all success handling.
        handleLoginResult(loginResult);
    }
}
