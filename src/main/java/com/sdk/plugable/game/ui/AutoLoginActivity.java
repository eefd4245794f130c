/*
 * Shows a waiting screen that, after a short delay, sends an auto-login request built from stored
 * account data and reports the outcome through the static InfoListener set by setCallback.
 * onCreate picks a portrait or landscape layout, binds the views and queues handler message 0;
 * that message runs autoLogin, whose listener passes an error code or the login info to the
 * callback and then closes the screen. Tapping the switch-account or bind-account button sets
 * isSwitch and removes the queued message, so a request already in flight no longer reports. Every
 * finish call also triggers the callback's onTeardown.
 */
package com.sdk.plugable.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.facebook.FacebookSdkProxy;
import com.sdk.plugable.game.callback.AutoLoginListener;
import com.sdk.plugable.game.callback.InfoListener;
import com.sdk.plugable.game.model.RequestModel;
import com.sdk.plugable.game.model.UpgradeInfo;
import com.sdk.plugable.game.support.PlatformTools;
import com.sdk.plugable.game.support.SdkFoundUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录过渡界面
 *
 */
@SuppressLint("HandlerLeak")
public class AutoLoginActivity extends BaseActivity {

    private static final String TAG = "AutoLoginActivity";

    private TextView accounttext;
    private TextView switchAccount;
    private TextView guest2Account;

    /**
     * Static, so it must be set before the activity starts; while it is null, failure results are
     * dropped and the screen is not closed by them.
     */
    private static InfoListener callback;

    /**
     * True between onPause/onStop and the next onResume; while true, orientation changes do not
     * rebuild the layout.
     */
    private boolean isBack = false;

    /**
     * Set once the user taps switch or bind; every request result checks it, so a late server
     * answer cannot close the screen or report a second time.
     */
    private boolean isSwitch = false;

    public static void setCallback(InfoListener listener) {
        callback = listener;
    }

    // 防止捕获的鼠标事件向下传递而引起莫名的错误
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key reaches the normal dispatch path; every other key returns false here
        // and never reaches any view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void finish() {
        // Each way this screen closes, whether a result, a tap or the system, goes through here,
        // so onTeardown fires once per finish call.
        if (callback != null) {
            callback.onTeardown();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-login message so autoLogin is not run after the activity is gone.
        mHandler.removeMessages(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
        Logger.d(TAG, "isBack = " + isBack);
        if (!isBack) {
            Logger.d(TAG, "mOrientation = " + mOrientation);
            // mOrientation is the static value shared with BaseActivity, so the layout is rebuilt
            // only on a real change, e.g. stored 1 (portrait) and new 2 (landscape).
            if (mOrientation != newConfig.orientation) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    super.setContentView(R.layout.activity_auto_login_land);
                }
                else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    super.setContentView(R.layout.activity_auto_login);
                }
                // setContentView replaces every view, so the view fields and click listeners must
                // be bound again, in that order, before the new layout works.
                initView();
                initListener();
                mOrientation = newConfig.orientation;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_auto_login_land);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_auto_login);
        }

        initView();
        initListener();
        isSwitch = false;
        // With a token already held the request starts after 1000 ms; without one the user gets
        // 3000 ms to tap switch or bind first.
        if (!StringUtil.isEmpty(SDKTokenConfig.getToken())) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        else {
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Only message 0 is ever sent; handleMessage ignores msg.what and starts the login for any
     * message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            autoLogin(AutoLoginActivity.this);
        }
    };

    // 去重写物理返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            // The first back press is consumed and nothing happens, so back cannot leave this
            // screen; repeated presses return false and are not handled here.
            if (event.getRepeatCount() == 0) {
                // 不做任何操作
                flag = true;
            }
        }
        else {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBack = true;
        Logger.d(TAG, "onPause isBack = " + isBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBack = false;
        Logger.d(TAG, "onResume isBack = " + isBack);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBack = true;
        Logger.d(TAG, "onStop isBack = " + isBack);
    }

    /**
     * 自动登录过程
     * 
     * @param context
     */
    private void autoLogin(Context context) {
        Logger.d(TAG, "autoLogin");
        RequestModel reqModel = new RequestModel();
        // Every request field is read from stored preferences or the token config at the moment
        // the message fires, not when the screen was created.
        reqModel.userId = SDKSharePreference.getAutoLoginAccount(context);
        reqModel.imei = SDKSharePreference.getAutoLoginPassword(context);
        reqModel.appId = SDKSharePreference.getInitAppID(context);
        reqModel.packageName = PlatformTools.getVersionName(context);
        reqModel.osVersion = SDKSharePreference.getAuthToken(context);

        // channelId 和 apiVersion根据不同的登录类型设置不同的值
        reqModel.channelId = SDKTokenConfig.getToken();
        // 1 and 3 send apiVersion "1", 2 (guest) sends "2"; 3 also replaces channelId with the
        // stored Facebook token. Any other value leaves apiVersion and platform as RequestModel
        // sets them.
        int loginType = SDKSharePreference.getLoginAccountType(this);
        if (loginType == 1) {
            reqModel.apiVersion = "1";
            reqModel.platform = 1;
        }
        // 使用游客帐号自动登录
        else if (loginType == 2) {
            reqModel.apiVersion = "2";
            reqModel.platform = 2;
        }
        else if (loginType == 3) {
            reqModel.channelId = SDKSharePreference.getFaceBookAutoLoginToken(context);
            reqModel.apiVersion = "1";
            reqModel.platform = 2;
        }

        reqModel.sign = GamePluginImpl.getInstance().getAppOrderId();
        GamePluginImpl.getInstance().requestAutoLogin(reqModel, new AutoLoginListener() {
            public void onConnectError(Object tag, int errorCode) {
                // Connection, HTTP, cancel and timeout failures all report -1, while interface
                // errors and autoLoginFail forward the server's result code.
                if (callback != null && !isSwitch) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onStep(-1);
                        }
                    });
                    finish();
                }
            }

            public boolean onCommonInterfaceError(Object tag, final int resultCode, String errorInfo) {
                if (callback != null && !isSwitch) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onStep(resultCode);
                        }
                    });
                    finish();
                }
                // Always reports the interface error as handled, even when isSwitch or a null
                // callback suppressed the report.
                return true;
            }

            public void onHttpError(Object tag, int errorCode) {
                if (callback != null && !isSwitch) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onStep(-1);
                        }
                    });
                    finish();
                }
            }

            public void onCanceled(Object tag) {
                if (callback != null && !isSwitch) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onStep(-1);
                        }
                    });
                    finish();
                }
            }

            public void onRequestTimeout(Object tag) {
                if (callback != null && !isSwitch) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onStep(-1);
                        }
                    });
                    finish();
                }
            }

            public void autoLoginFail(final int resultCode) {
                Logger.d(TAG, "autoLoginFail resultCode = " + resultCode);
                if (callback != null) {
                    Logger.d(TAG, "autoLoginFail isSwitch = " + isSwitch);
                    if (!isSwitch) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onStep(resultCode);
                            }
                        });
                        finish();
                    }
                }
            }

            @Override
            public void autoLoginSuccess(final UpgradeInfo model) {
                Logger.d(TAG, "autoLoginSuccess");
                // A null model reports nothing and leaves the screen open.
                if (model != null) {
                    if (!isSwitch) {
                        if (callback != null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    callback.onInfo(model);
                                }
                            });
                            finish();
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        Logger.d(TAG, "initView");
        // The stored auto-login account is shown first and replaced by the phone number when one
        // is configured.
        String account = SDKSharePreference.getAutoLoginAccount(this);
        accounttext = (TextView) findViewById(R.id.account_text);
        accounttext.setText(account);
        if (!StringUtil.isEmpty(SDKTokenConfig.getPhoneNumber())) {
            accounttext.setText(SDKTokenConfig.getPhoneNumber());
        }

        switchAccount = (TextView) findViewById(R.id.switch_account_btn);
        // With a token present the switch button is hidden, leaving the delayed login as the only
        // path.
        if (!StringUtil.isEmpty(SDKTokenConfig.getToken())) {
            switchAccount.setVisibility(View.GONE);
        }

        guest2Account = (TextView) findViewById(R.id.bind_account_btn);
        // The bind button stays only for a guest login (type 2) with no token; otherwise it is
        // hidden.
        if (SDKSharePreference.getLoginAccountType(this) != 2 || !StringUtil.isEmpty(SDKTokenConfig.getToken())) {
            guest2Account.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        Logger.d(TAG, "initListener");
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag first, then cancel the queued message: a request already sent may still
                // answer, and the flag makes its listener ignore the answer.
                isSwitch = true;
                mHandler.removeMessages(0);
                Logger.d(TAG, "switchAccount.onClick isSwitch = " + isSwitch);
                Map<String, Object> param = new HashMap<String, Object>();
                // The Facebook login gets the application context under this key, and the Facebook
                // login listener held by GamePluginImpl.
                param.put("gamesdk_activity", getApplicationContext());
                if (SdkFoundUtil.isFacebookAvailable()) {
                    FacebookSdkProxy.getInstance().login(AutoLoginActivity.this, param,
                            GamePluginImpl.getInstance().getFacebookLoginListener());
                }
                // onInit runs whether or not the Facebook login was started; with a null callback
                // the screen stays open.
                if (callback != null) {
                    callback.onInit();
                   finish();
                }
            }
        });

        guest2Account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwitch = true;
                mHandler.removeMessages(0);
                Logger.d(TAG, "guest2Account.onClick isSwitch = " + isSwitch);
        	// 进入绑定托管帐号界面
                if (callback != null) {
                    // Hands control to the callback so the bind-account screen can open, then
                    // closes this one.
                    callback.onFinishInfo();
                    finish();
                }
            }
        });
    }

}
