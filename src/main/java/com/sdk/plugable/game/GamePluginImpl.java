package com.sdk.plugable.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
import com.sdk.plugable.game.callback.AutoLoginListener;
import com.sdk.plugable.game.callback.StartStopListener;
import com.sdk.plugable.game.callback.TransactionStateListener;
import com.sdk.plugable.game.callback.VipUnsubListener;
import com.sdk.plugable.game.model.RequestModel;
import com.sdk.plugable.game.support.ChannelConfig;
import com.sdk.plugable.game.ui.ExitActivity;
import com.sdk.plugable.game.ui.PauseActivity;

import java.util.List;
import java.util.Map;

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

    public Context getContext() {
        throw new UnsupportedOperationException("issue 3");
    }

    public Context getContext2() {
        throw new UnsupportedOperationException("issue 3");
    }

    public Activity getActivity() {
        throw new UnsupportedOperationException("issue 3");
    }

    public boolean isSupportTrial() {
        throw new UnsupportedOperationException("issue 3");
    }

    public String buildDeviceIdentify(Context context) {
        throw new UnsupportedOperationException("issue 3");
    }

    public int getAppId() {
        throw new UnsupportedOperationException("issue 3");
    }

    public String getAppName() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void getChannelInfo(Context context, Bundle bundle) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void setDebugMode(Context context, boolean isOfficial, int i, int i1) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void setScreenOrientation(int orientation) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void isSuccessCode(int code) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void destroy() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void init(int extraV, AppInfo appInfo, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void clientInit(int extraV, AppInfo appInfo, String channelId, GamePluginCallback<Integer> callback) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void initSimple(Context context, StartStopListener listener) {
        throw new UnsupportedOperationException("issue 3");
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

    // ---- screens: exit and pause ----

    public void gameResumeOrExit(Context context, GamePluginCallback<Integer> resumeCallback,
                                 GamePluginCallback<Integer> exitCallback) {
        ExitActivity.setResumeListener(resumeCallback);
        ExitActivity.setExitListener(exitCallback);
        startScreen(context, ExitActivity.class);
    }

    public void pause(GamePluginCallback<Integer> callback) {
        PauseActivity.setPauseCompleteListener(callback);
        startScreen(getActivity(), PauseActivity.class);
    }

    /** Opens a screen with the store package that its ad tiles of link type 2 launch. */
    private void startScreen(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("gstorePackageName", ChannelConfig.getInstance().getStorePackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- end of screens ----
}
