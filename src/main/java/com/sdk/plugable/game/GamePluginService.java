/*
 * Singleton facade that implements the plugin service interface by forwarding each call to the
 * GamePluginImpl.onSuccess() delegate, usually after logging the call's entry. Init, init,
 * initSimple, Logout and queryPayment run the delegate on a new thread and return at once. LoginEx
 * wraps the caller's callback so that results are re-posted on the activity's UI thread. When the
 * delegate reports isSupportTrial(), payment and payment-query calls are rebuilt as Payment or
 * QueryPayment models and routed through UniPayExt and queryPayment, with trade status strings
 * mapped to result codes. isLogined reads the stored login status from SDKSharePreference instead
 * of asking the delegate.
 */
package com.sdk.plugable.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener;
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
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.callback.StartStopListener;
import com.sdk.plugable.game.support.DataReportUtils;

import java.util.List;

/**
 * Holds no per-call state besides the captured context, so every call reaches the same delegate.
 */
public class GamePluginService implements IServiceGamePlugin {
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static GamePluginService instance;
    /**
     * Read from the platform service once, when the singleton is built; SetDebugMode later writes
     * this same object back into the platform service.
     */
    private Context context = AbilityServiceFactory.getInstance().getPlatformService().getContext();
    private static final String TAG = "GamePluginService";
    /**
     * Success code returned by queryPayment; SearchPayResultInfo also treats it as "no error" and
     * swaps it for -18003 when no payment state came back.
     */
    private static final int RESULT_OK = 0;

    /**
     * Private so that instances come only from getInstance.
     */
    private GamePluginService() {
    }

    public static GamePluginService getInstance() {
        if (instance == null) {
            instance = new GamePluginService();
        }
        return instance;
    }

    @Override
    public void ClientInit(int i, AppInfo info, String s, GamePluginCallback<Integer> gamePluginCallback) {
        Logger.d(TAG, "---------ClientInit begin---------");
        // Unlike Init, this runs the delegate synchronously on the caller's thread.
        GamePluginImpl.onSuccess().clientInit(i, info, s, gamePluginCallback);
    }

    @Override
    public void ClientLogin(Context context, GamePluginCallback<Bundle> gamePluginCallback) {
        Logger.d(TAG, "---------ClientLogin begin---------");

        GamePluginImpl.onSuccess().clientLogin(context, gamePluginCallback);
    }

    @Override
    public void ClientLogin4HiGame(Context context, Bundle bundle, GamePluginCallback<Bundle> gamePluginCallback) {
        Logger.d(TAG, "---------ClientLogin4HiGame begin---------");
        GamePluginImpl.onSuccess().clientLogin4HiGame(context, bundle, gamePluginCallback);
    }

    /**
     * The delegate init runs on a fresh thread, so this returns before initialisation finishes;
     * initCallback is not posted to the UI thread here.
     */
    @Override
    public void Init(final int extraV, final AppInfo appInfo, final GamePluginCallback<Integer> initCallback) {
        Logger.d(TAG, "---------Init begin---------");
        new Thread(new Runnable() {
            @Override
            public void run() {
                GamePluginImpl.onSuccess().init(extraV, appInfo, initCallback);
            }
        }).start();

    }

    @Override
    public void Login(Context context, GamePluginCallback<Bundle> loginCallback) {
        Logger.d(TAG, "---------Login begin---------");
        // Login is LoginEx with a null bundle, so both get the same UI-thread result delivery.
        this.LoginEx(context, null, loginCallback);

    }

    @Override
    public void LoginEx(final Context context, Bundle bundle,
                        final GamePluginCallback<Bundle> gamePluginCallback) {
        Logger.d(TAG, "---------LoginEx begin---------");
        GamePluginImpl.onSuccess().loginEx(context, bundle, new GamePluginCallback() {
            public void handleResult(final int paramInt, final Bundle obj) {
                // deliver the result on the UI thread when an activity is available
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gamePluginCallback.onResult(paramInt, obj);
                        }
                    });
                } else {
                    gamePluginCallback.onResult(paramInt, obj);
                }
            }

            @Override
            public void onResult(int paramInt, Object paramT) {
                handleResult(paramInt, (Bundle) paramT);
            }

        });
    }

    @Override
    public void LoginService(Context context, GamePluginCallback<LoginInfo> serviceCallback) {
        Logger.d(TAG, "---------LoginService begin---------");
        GamePluginImpl.onSuccess().loginService(context, serviceCallback);

    }

    @Override
    public void Logout(final int flag, final Context context) {
        Logger.d(TAG, "---------Logout begin---------");

        // No callback is given, so the caller cannot learn when the delegate logout has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GamePluginImpl.onSuccess().logout(flag, context);
            }
        }).start();
    }

    @Override
    public void SearchPayResultInfo(final String paramString, final Context paramContext, final GamePluginCallback<PayResultInfo> paramPayResultCallback) {
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            // A null trade number is answered synchronously with code -5 and an empty
            // PayResultInfo, and no query is started.
            if (paramString == null) {
                paramPayResultCallback.onResult(-5, new PayResultInfo());
            } else {
                QueryPayment qp = new QueryPayment();
                qp.setTradeNo(paramString);

                // queryPayment returns at once, so paramPayResultCallback is only reached later,
                // from the delegate's callback.
                queryPayment(qp, paramContext, new GamePluginCallback<PaymentState>() {
                    public void handleResult(int paramInt, final PaymentState state) {
                        Logger.w(TAG, "queryPayment, callback paramInt = " + paramInt);
                        PayResultInfo info = new PayResultInfo();
                        // The order fields are copied before the status is checked, so every
                        // outcome carries them.
                        if (state != null) {
                            info.setOrderSerial(state.getTradeNo());
                            info.setGoodsId(state.getGoodsID());
                            info.setGoodsName(state.getSubject());
                            info.setPayDescription(state.getDesc());
                            // Status "0" is the only success and keeps the delegate's code; "1"
                            // maps to -4004, and "2", "9" or any other value map to -18003. For
                            // example, status "9" with code 0 gives success=false and code -18003.
                            if ("0".equals(state.getTradeStatus())) {
                                info.setSuccess(true);
                                paramPayResultCallback.onResult(paramInt, info);
                            } else if ("1".equals(state.getTradeStatus())) {
                                info.setSuccess(false);
                                paramPayResultCallback.onResult(-4004, info);
                            } else if ("2".equals(state.getTradeStatus())) {
                                info.setSuccess(false);
                                paramPayResultCallback.onResult(-18003, info);
                            } else if ("9".equals(state.getTradeStatus())) {
                                info.setSuccess(false);
                                paramPayResultCallback.onResult(-18003, info);
                            } else {
                                info.setSuccess(false);
                                paramPayResultCallback.onResult(-18003, info);
                            }
                        } else {
                            info.setSuccess(false);
                            if (paramInt == RESULT_OK) paramInt = -18003;
                            paramPayResultCallback.onResult(paramInt, info);
                        }
                    }

                    @Override
                    public void onResult(int paramInt, PaymentState paramT) {
                        handleResult(paramInt, paramT);
                    }

                });
            }
        } else {
            GamePluginImpl.onSuccess().searchPayResultInfo(paramString, paramContext, paramPayResultCallback);
        }

    }

    @Override
    public void SetDebugMode(Context context, boolean flag, int i, int i1) {
        Logger.d(TAG, "---------SetDebugMode begin---------");
        // The context captured at construction is restored into the platform service before debug
        // mode is set; the context argument goes only to the delegate.
        AbilityServiceFactory.getInstance().getPlatformService().setContext(this.context);
        GamePluginImpl.onSuccess().setDebugMode(context, flag, i, i1);
    }

    @Override
    public int UniPay(BuyInfo paramBuyInfo, Context paramActivity,
                      final MiscCallbackListener.OnPayProcessListener paramOnPayListener) {
        // Stays -5 when paramBuyInfo is null; in that case the listener also receives -5 before
        // this returns.
        int result = -5;
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            if (paramBuyInfo == null) {
                paramOnPayListener.finishPayProcess(result);
            } else {
                Payment p = new Payment();
                p.setTradeNo(paramBuyInfo.getSerial());
                p.setProductId(paramBuyInfo.getProductId());
                p.setSubject(paramBuyInfo.getProductName());
                // The original price is used only when the current price is not positive and the
                // original is. For example, price 0 and original 600 gives 600, price 300 and
                // original 600 gives 300, and 0 and 0 gives 0.
                if (paramBuyInfo.getProductPrice() <= 0
                        && paramBuyInfo.getProductOrginalPrice() > 0) {
                    p.setAmount(paramBuyInfo.getProductOrginalPrice());
                } else {
                    p.setAmount(paramBuyInfo.getProductPrice());
                }
                p.setDesc(paramBuyInfo.getPayDescription());
                // The pay description fills both the description and the note of the Payment.
                p.setNote(paramBuyInfo.getPayDescription());

                // The returned value is whatever UniPayExt reports synchronously; the later
                // PayResult object is dropped, and only its code reaches finishPayProcess.
                result = UniPayExt(p, paramActivity, new GamePluginCallback<PayResult>() {
                    public void handleResult(int paramInt, final PayResult obj) {
                        paramOnPayListener.finishPayProcess(paramInt);
                    }

                    @Override
                    public void onResult(int paramInt, PayResult paramT) {
                        handleResult(paramInt, paramT);
                    }
                });
            }
        } else {
            result = GamePluginImpl.onSuccess().uniPay2(paramBuyInfo, paramActivity, paramOnPayListener);
        }
        return result;
    }

    @Override
    public int UniPayAsyn(BuyInfo paramBuyInfo, Context paramActivity,
                          MiscCallbackListener.OnPayProcessListener paramOnPayListener) {
        // In trial mode the asynchronous variant takes the same path as UniPay.
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            return UniPay(paramBuyInfo, paramActivity, paramOnPayListener);
        } else {
            return GamePluginImpl.onSuccess().uniPayAsyn(paramBuyInfo, paramActivity, paramOnPayListener);
        }
    }

    @Override
    public int UniPayExt(Payment paramPayment,
                         Context paramActivity, GamePluginCallback<PayResult> paramObject) {
        Logger.d(TAG, "---------UniPayExt begin---------");

        // Runs the delegate on the caller's thread; UniPay in trial mode ends up here.
        return GamePluginImpl.onSuccess().uniPayExt(paramPayment, paramActivity, paramObject);
    }

    /**
     * Not part of the interface; the delegate's simple init runs on a fresh thread, and the
     * listener is handed to it.
     */
    public void initSimple(final Context context, final StartStopListener startStopListener) {
        Logger.d(TAG, "---------initSimple begin---------");
        new Thread(new Runnable() {
            @Override
            public void run() {
                GamePluginImpl.onSuccess().initSimple(context, startStopListener);
            }
        }).start();
    }

    @Override
    public void checkPaySuccess(String paramString,
                                final Context paramContext,
                                final GamePluginCallback<Boolean> paramPayResultCallback) {
        // Mirrors SearchPayResultInfo in trial mode but reduces the outcome to a Boolean.
        if (GamePluginImpl.onSuccess().isSupportTrial()) {
            if (paramString == null) {
                // A null trade number gives -5 and false synchronously, with no query.
                paramPayResultCallback.onResult(-5, false);
            } else {
                QueryPayment qp = new QueryPayment();
                qp.setTradeNo(paramString);

                queryPayment(qp, paramContext, new GamePluginCallback<PaymentState>() {
                    public void handleResult(int paramInt, final PaymentState state) {
                        Logger.w(TAG, "queryPayment, callback paramInt = " + paramInt);

                        // Only status "0" yields true, and the delegate's code is passed through
                        // unchanged. When state is null, nothing is delivered to
                        // paramPayResultCallback.
                        if (state != null) {
                            if ("0".equals(state.getTradeStatus())) {
                                paramPayResultCallback.onResult(paramInt, true);
                            } else {
                                paramPayResultCallback.onResult(paramInt, false);
                            }
                        }
                    }

                    @Override
                    public void onResult(int paramInt, PaymentState paramT) {
                        handleResult(paramInt, paramT);
                    }

                });
            }
        } else {
            // Outside trial mode the delegate performs the whole check.
            GamePluginImpl.onSuccess().checkPaySuccess(paramString, paramContext, paramPayResultCallback);
        }

    }

    @Override
    public void destroy() {
        Logger.d(TAG, "---------destroy begin---------");
        // Runs synchronously, after the entry is logged.
        GamePluginImpl.onSuccess().destroy();
    }

    @Override
    public int enterUserSetting(Context context) {

        // The user-setting entry point is served by the delegate's enterUserCenter, and its return
        // code is passed straight back.
        return GamePluginImpl.onSuccess().enterUserCenter(context);
    }

    @Override
    public void gameResumeOrExit(Context context,
                                 GamePluginCallback<Integer> paramCallback, GamePluginCallback<Integer> paramCallback1) {
        Logger.d(TAG, "---------gameResumeOrExit begin---------");
        // The two callbacks are handed to the delegate unchanged, in the same order.
        GamePluginImpl.onSuccess().gameResumeOrExit(context, paramCallback, paramCallback1);
    }

    @Override
    public int getAppId() {
        // Returned directly from the delegate, with no logging.
        return GamePluginImpl.onSuccess().getAppId();
    }

    @Override
    public String getAppName() {
        Logger.d(TAG, "---------getAppName begin---------");
        return GamePluginImpl.onSuccess().getAppName();
    }

    @Override
    public int getBundleInfo(Context context, GamePluginCallback<BundleList<BundleInfo>> c) {
        Logger.d(TAG, "---------getBundleInfo begin---------");
        // Returns the delegate's synchronous code; the list itself arrives through c.
        return GamePluginImpl.onSuccess().getBundleInfo(context, c);
    }

    @Override
    public void getChannelInfo(Context context, Bundle bundle) {
        // No callback and no return value; any results go only into the passed bundle, as the
        // delegate decides.
        GamePluginImpl.onSuccess().getChannelInfo(context, bundle);

    }

    @Override
    public int getGift(Context context, String s, String s1, GamePluginCallback<String> c) {
        Logger.d(TAG, "---------getGift begin---------");
        // The two string arguments are forwarded in the same order.
        return GamePluginImpl.onSuccess().getGift(context, s, s1, c);
    }

    @Override
    public int getGiftList(Context context, int i, String s, int j, int k, GamePluginCallback<GiftList<Bundle>> c) {
        Logger.d(TAG, "---------getGiftList begin---------");
        // All paging and filter arguments are forwarded in order, without checks.
        return GamePluginImpl.onSuccess().getGiftList(context, i, s, j, k, c);
    }

    @Override
    public LoginStatus getLoginStatus() {
        // Comes from the delegate, whereas isLogined reads the stored preference instead.
        return GamePluginImpl.onSuccess().getLoginStatus();
    }

    @Override
    public String getLoginUin() {
        Logger.d(TAG, "---------getLoginUin begin---------");
        return GamePluginImpl.onSuccess().getLoginUin();
    }

    @Override
    public int getMyBundle(Context context, int i, GamePluginCallback<MyBundleList<MyBundleInfo>> c) {
        Logger.d(TAG, "---------getMyBundle begin---------");
        // Forwards the int argument and callback unchanged, returning the delegate's code.
        return GamePluginImpl.onSuccess().getMyBundle(context, i, c);
    }

    @Override
    public int getMyGift(Context context, int i, GamePluginCallback<MyGiftList<MyGiftInfo>> c) {
        Logger.d(TAG, "---------getMyGift begin---------");
        // Same forwarding pattern as getMyBundle.
        return GamePluginImpl.onSuccess().getMyGift(context, i, c);
    }

    @Override
    public int getMyGifts(Context context, int i, int j, GamePluginCallback<GiftList<Bundle>> c) {
        Logger.d(TAG, "---------getMyGifts begin---------");
        // Both int arguments are forwarded in order.
        return GamePluginImpl.onSuccess().getMyGifts(context, i, j, c);
    }

    @Override
    public int getProfile(Context context, GamePluginCallback<Bundle> c) {
        Logger.d(TAG, "---------getProfile begin---------");
        // The profile arrives as a Bundle through c, while the return value is the delegate's
        // immediate code.
        return GamePluginImpl.onSuccess().getProfile(context, c);
    }

    @Override
    public String getSessionId() {
        // Read directly from the delegate each time, with nothing cached here.
        return GamePluginImpl.onSuccess().getSessionId();
    }

    @Override
    public int getSkuDetails(Context context, GamePluginCallback<List<SkuDetail>> c) {
        Logger.d(TAG, "---------getSkuDetails begin---------");
        // SKU details are delivered asynchronously through c as a List.
        return GamePluginImpl.onSuccess().getSkuDetails(context, c);
    }

    /**
     * Always returns 0 before initialisation starts, so success must be read from callback.
     */
    @Override
    public int init(final Activity activity, final AppInfo s, final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "---------init begin---------");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The caller's AppInfo is modified in place to carry the activity, and only when
                // one is given; init then runs with an extra value of 0.
                if (activity != null) {
                    s.ctx = activity;
                }
                GamePluginImpl.onSuccess().init(0, s, callback);
            }
        }).start();
        return 0;

    }

    @Override
    public boolean isLogined() {
        Logger.d(TAG, "isLogined  mLoginStatus = " + SDKSharePreference.getPreferencesLoginStatus(AbilityServiceFactory.getInstance().getPlatformService().getContext()));
        // A game API event is submitted on every call, using the fixed status string shown.
        DataReportUtils.submitGameApiEvent("isLogined", "fail");
        // Any stored value other than the string form of LoginStatus.NotLogin counts as logged in.
        return !SDKSharePreference.getPreferencesLoginStatus(AbilityServiceFactory.getInstance().getPlatformService().getContext()).equals(LoginStatus.NotLogin.toString());
    }

    @Override
    public void pause(GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "---------pause begin---------");
        // The callback is passed through, so results come from the delegate.
        GamePluginImpl.onSuccess().pause(callback);
    }

    @Override
    public int queryPayment(final QueryPayment payment, final Context context, final GamePluginCallback<PaymentState> callback) {
        Logger.d(TAG, "---------queryPayment begin---------");
        // The query runs on a fresh thread, so RESULT_OK below says only that the query was
        // started; the real outcome reaches callback. SearchPayResultInfo and checkPaySuccess rely
        // on this.
        new Thread(new Runnable() {

            @Override
            public void run() {
                GamePluginImpl.onSuccess().queryPayment(payment, context, callback);
            }
        }).start();
        return RESULT_OK;
    }

    @Override
    public void querySubscription(Context context, Bundle bundle, GamePluginCallback<Bundle> c) {
        Logger.d(TAG, "---------querySubscription begin---------");
        // Results come back through c as a Bundle; nothing is returned here.
        GamePluginImpl.onSuccess().querySubscription(context, bundle, c);
    }

    @Override
    public void setProfileUpdateListener(final GamePluginCallback<UserProfile> callback) {
        Logger.d(TAG, "---------setProfileUpdateListener begin---------");
        // The listener is registered with the delegate, which decides when profile updates fire.
        GamePluginImpl.onSuccess().setProfileUpdateListener(callback);

    }

    /**
     * 根据游戏横竖屏来设置
     */
    @Override
    public void setScreenOrientation(int i) {
        Logger.d(TAG, "---------setScreenOrientation begin---------");
        // The orientation value is forwarded unchanged, with no range check here.
        GamePluginImpl.onSuccess().setScreenOrientation(i);
    }

    @Override
    public int subVIP(Context context, GamePluginCallback<Integer> c) {
        Logger.d(TAG, "---------subVIP begin---------");
        // The subscription-related methods below all return the delegate's immediate code and
        // report final results through c.
        return GamePluginImpl.onSuccess().subVIP(context, c);
    }

    @Override
    public int subscribe(Context context, Bundle bundle, GamePluginCallback<Bundle> c) {
        Logger.d(TAG, "---------subscribe begin---------");
        // The bundle is passed through unchanged.
        return GamePluginImpl.onSuccess().subscribe(context, bundle, c);
    }

    @Override
    public int subscribeBundle(Context context, String s, String s1, GamePluginCallback<Integer> c) {
        Logger.d(TAG, "---------subscribeBundle begin---------");
        // The two string arguments keep their order.
        return GamePluginImpl.onSuccess().subscribeBundle(context, s, s1, c);
    }

    @Override
    public int subscribePkg(Context context, Bundle bundle, GamePluginCallback<Bundle> c) {
        Logger.d(TAG, "---------subscribePkg begin---------");
        // Same pattern as subscribe, with a Bundle result.
        return GamePluginImpl.onSuccess().subscribePkg(context, bundle, c);
    }

    @Override
    public int unSubVIP(Context context, GamePluginCallback<Integer> c) {
        Logger.d(TAG, "---------unSubVIP begin---------");
        // Counterpart of subVIP, forwarded the same way.
        return GamePluginImpl.onSuccess().unSubVIP(context, c);
    }

    @Override
    public int validApp(Context context, String s, String s1, String s2, GamePluginCallback<Integer> c) {
        Logger.d(TAG, "---------validApp begin---------");
        // All three string arguments are forwarded in order, and the delegate's code is returned.
        return GamePluginImpl.onSuccess().validApp(context, s, s1, s2, c);
    }

}
