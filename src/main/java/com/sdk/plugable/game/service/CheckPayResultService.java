/*
 * Polls the payment backend in the background for orders whose result was not known at pay time,
 * and hands each final result to the listener saved for that order. Callers first copy an order's
 * process listener into payMap or its result callback into payExtMap through the static cache
 * methods, then start the service; onStartCommand reads the retry intervals and the time limit
 * from preferences and runs the first round at once. A round (PayQueryTask or ExtPayQueryTask)
 * queries every order of one map and lists each in pendingOrders; the answer handlers in checkPay
 * and checkPayExt remove orders with a final answer and, once pendingOrders empties, schedule the
 * next round, switch to the other map or stop the service. onDestroy ends whatever orders are
 * left.
 */
package com.sdk.plugable.game.service;

import android.content.Intent;
import android.os.IBinder;

import com.elrotec.framework.foundation.BasePluginService;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener.OnPayProcessListener;
import com.elrotec.plugable.api.game.model.PayResult;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.game.model.QueryPayment;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.adapter.RecordDataExTableAdapter;
import com.sdk.plugable.game.model.ResultCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询支付结果服务，在后台定时查询未及时获取结果的订单的支付结果。
 *
 */
public class CheckPayResultService extends BasePluginService {

    private static String TAG = "CheckPayResultService";

    /**
     * Seconds of delay scheduled so far, summed from the chosen intervals; a further round is
     * scheduled only while this is below maxQueryInterval, so the last delay can carry it past the
     * limit.
     */
    private long outTime = 0;

    /**
     * 查询次数
     */
    private static int checkCount = 0;

    /**
     * 任务占用
     */
    private static boolean isRunning = false;

    /**
     * 正在查询的订单
     */
    private ArrayList<String> pendingOrders = new ArrayList<String>();

    /**
     * 查询间隔
     */
    private ArrayList<Integer> queryIntervals = new ArrayList<Integer>();

    /**
     * 最大查询时间
     */
    private int maxQueryInterval = 0;

    /**
     * Replaced by a new Timer after each finished round, because a cancelled Timer rejects new
     * tasks; the immediate switch to the other map reuses the current one.
     */
    private Timer timer = null;

    /**
     * Static, so orders cached before the service starts are seen by it; keys are trade numbers,
     * and an entry leaves only on a final answer or in onDestroy.
     */
    private static HashMap<String, OnPayProcessListener> payMap = new HashMap<String, OnPayProcessListener>();
    /**
     * Same role as payMap for orders that want a PayResult back; each round task walks only one of
     * the two maps.
     */
    private static HashMap<String, GamePluginCallback<PayResult>> payExtMap = new HashMap<String, GamePluginCallback<PayResult>>();

    /**
     * PaymentState ->PayResult
     */
    private PayResult toPayResult(PaymentState paymentState) {
        // A null state yields null, which the success branch then passes to the callback as is;
        // only these eleven fields are copied.
        PayResult payResult = null;
        if (paymentState == null) {
        } else {
            payResult = new PayResult();
            payResult.setTradeStatus(paymentState.getTradeStatus());
            payResult.setUin(paymentState.getUin());
            payResult.setConsumeStreamId(paymentState.getConsumeStreamId());
            payResult.setChargeAmount(paymentState.getChargeAmount());
            payResult.setChargeAmountIncVAT(paymentState.getChargeAmountIncVAT());
            payResult.setChargeAmountExclVAT(paymentState.getChargeAmountExclVAT());
            payResult.setCurrency(paymentState.getCurrency());
            payResult.setCountry(paymentState.getCountry());
            payResult.setShare(paymentState.getShare());
            payResult.setPayChannel(paymentState.getPayChannel());
            payResult.setNote(paymentState.getNote());
        }
        return payResult;
    }

    /**
     * 通过GamePluginCallback回调结果
     */
    private void doCallback(GamePluginCallback<PayResult> callback, int resultCode, String tradeNo, PayResult payResult) {
        // A null callback or trade number drops the result without a log line.
        if (callback != null && tradeNo != null) {
            Logger.d(TAG, "doCallbackExt | callback.callback");
            callback.onResult(resultCode, payResult);
        }
    }

    /**
     * 在PayProcessListener中完成交易
     */
    private void doPayProcessCallback(MiscCallbackListener.OnPayProcessListener callback, int resultCode, String tradeNo) {
        if (callback != null && tradeNo != null) {
            Logger.d(TAG, "callback.finishPayProcess resultCode = " + resultCode);
            callback.finishPayProcess(resultCode);
        }
    }

    /**
     * 从GamePluginImpl中取出订单的支付监听,缓存到{@link #payMap}
     *
     * @param tradeNo      订单id
     */
    public static void cachePayProcessListener(String tradeNo) {
        synchronized (payMap) {
            // Only orders that GamePluginImpl still holds a listener for are cached; an unknown
            // trade number leaves payMap unchanged and a repeated one replaces its entry.
            if (GamePluginImpl.getInstance().getPayProcessListenerMap().containsKey(tradeNo)) {
                payMap.put(tradeNo, GamePluginImpl.getInstance().getPayProcessListener(tradeNo));
            }
        }
    }

    /**
     * 检查订单支付结果
     *
     * @param tradeNo      订单id
     * @param callback     回调
     */
    private void checkPayExt(final String tradeNo, final GamePluginCallback<PayResult> callback) {
        if (null != callback) {
            QueryPayment queryPayment = new QueryPayment();
            queryPayment.setTradeNo(tradeNo);
            GamePluginImpl.getInstance().queryPaymentState(queryPayment, this, new GamePluginCallback<PaymentState>() {

                @Override
                public void onResult(int responseCode, PaymentState paymentState) {
                    Logger.d(TAG, "checkPayExtResult | responseCode = " + responseCode);
                    // Code 0 and the unknown-order, pay-failure and server-error codes are final:
                    // the order leaves payExtMap and the callback gets 0 or
                    // COM_PLATFORM_ERROR_PAY_FAILURE. PAY_REQUEST_SUBMITTED and any other code
                    // leave it in the map, so the next round asks again.
                    if (responseCode == 0) {
                        Logger.d(TAG, "checkPayExtSuccess payExtMap.remove(" + tradeNo + ")");
                        removeFromPayExtMap(tradeNo);

                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_SUCCESS");
                        GamePluginImpl.getInstance().reportPayResult(
                                "0", tradeNo);
                        doCallback(callback, responseCode, tradeNo, toPayResult(paymentState));
                    } else if (responseCode == ResultCodes.COM_PLATFORM_ERROR_UNEXIST_ORDER) {
                        Logger.d(TAG, "checkPayExtSuccess payExtMap.remove(" + tradeNo + ")");
                        removeFromPayExtMap(tradeNo);

                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_UNEXIST_ORDER");
                        // An order the server doesn't know is also deleted from the local record
                        // table and is reported to the caller as a plain pay failure.
                        RecordDataExTableAdapter.deleteByOrderId(CheckPayResultService.this, tradeNo);
                        doCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo, null);
                    } else if (responseCode == ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE) {
                        Logger.d(TAG, "checkPayExtSuccess payExtMap.remove(" + tradeNo + ")");
                        removeFromPayExtMap(tradeNo);

                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_PAY_FAILURE");
                        // The reported failure code is "999" followed by any SDK result stored for
                        // the order, e.g. a stored "12" gives "99912".
                        String sdkResult = RecordDataExTableAdapter.queryThreadSDKResult(CheckPayResultService.this, tradeNo);
                        if (StringUtil.isEmpty(sdkResult)) {
                            GamePluginImpl.getInstance().reportPayResult(
                                    "999",
                                    tradeNo);
                        } else {
                            GamePluginImpl.getInstance().reportPayResult("999" + sdkResult, tradeNo);
                        }
                        doCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo, null);
                    } else if (responseCode == ResultCodes.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR) {
                        Logger.d(TAG, "checkPayExtSuccess payExtMap.remove(" + tradeNo + ")");
                        removeFromPayExtMap(tradeNo);

                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_SERVER_RETURN_ERROR");
                        doCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo, null);
                    } else if (responseCode == ResultCodes.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED) {
                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED");
                    } else {
                        Logger.d(TAG, "checkPayExtSuccess finishPayProcess COM_PLATFORM_ERROR_UNKNOWN");
                    }
                    // Runs after every answer: the order leaves pendingOrders, and only the answer
                    // that empties it decides the next step, so each round schedules at most one
                    // follow-up.
                    synchronized (pendingOrders) {
                    if (pendingOrders.size() >= 1) {
                        pendingOrders.remove(tradeNo);
                    }
                    // When the extended-callback orders are done, listener orders that came in
                    // meanwhile are queried next, in their own rounds.
                    if (payExtMap.size() == 0 && payMap.size() != 0) {
                        if (pendingOrders.size() == 0) {
                            timer.schedule(new PayQueryTask(), 0);
                        }
                    } else if (payExtMap.size() == 0) {
                        // Reached only when payMap is empty as well, so every cached order has a
                        // final answer.
                        Logger.d(TAG, "checkPayExtSuccess payExtMap.size = 0");
                        Logger.d(TAG, "stopSelf");
                        stopSelf();
                    } else {
                        if (pendingOrders.size() == 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            // outTime counts seconds already scheduled; e.g. intervals 5,10,30
                            // with limit 60 give delays 5, 10, 30, 30 (outTime 5, 15, 45, 75),
                            // after which 75 >= 60 stops the service after five rounds.
                            if (outTime >= (long) maxQueryInterval) {// 大于最大时间
                                Logger.d(TAG, "stopSelf");
                                stopSelf();
                            } else {
                                timer = new Timer();
                                int index;
                                // checkCount was already raised by the round, so round n picks the
                                // n-th interval; past the end of the list the last interval
                                // repeats.
                                if ((checkCount - 1) >= queryIntervals.size()) {
                                    index = queryIntervals.size() - 1;
                                } else {
                                    index = checkCount - 1;
                                }
                                Logger.d(TAG, "new Timer start interval time = " + queryIntervals.get(index));
                                timer.schedule(new ExtPayQueryTask(),
                                        queryIntervals.get(index) * 1000L);
                                // 更新超时时间
                                outTime = outTime + queryIntervals.get(index);
                                Logger.d(TAG, "outTime = " + outTime);
                            }
                        }
                    }
                    }
                }
            });
        }
    }

    /**
     * 检查订单支付结果
     *
     * @param tradeNo      订单id
     * @param callback     回调
     */
    private void checkPay(final String tradeNo, final OnPayProcessListener callback) {
        if (callback != null) {
            GamePluginImpl.getInstance().checkPayResult(tradeNo, this, new GamePluginCallback<Boolean>() {

                @Override
                public void onResult(int paramInt, Boolean result) {
                    Logger.d(TAG, "checkPayResult  paramInt = " + paramInt);
                    // Mirrors checkPayExt for payMap: the same codes are final and the listener is
                    // ended through finishPayProcess instead of a PayResult callback.
                    if (paramInt == 0) {
                        Logger.d(TAG, "checkPaySuccess payMap.remove(" + tradeNo
                                + ")");
                        removeFromPayMap(tradeNo);

                        Logger.d(TAG,
                                "finishPayProcess COM_PLATFORM_SUCCESS");
                        GamePluginImpl.getInstance().reportPayResult(
                                "0", tradeNo);
                        doPayProcessCallback(callback, paramInt, tradeNo);
                    } else if (paramInt == ResultCodes.COM_PLATFORM_ERROR_UNEXIST_ORDER) {
                        Logger.d(TAG, "checkPaySuccess payMap.remove(" + tradeNo
                                + ")");
                        removeFromPayMap(tradeNo);

                        Logger.d(TAG,
                                "finishPayProcess COM_PLATFORM_ERROR_UNEXIST_ORDER");
                        RecordDataExTableAdapter.deleteByOrderId(CheckPayResultService.this, tradeNo);
                        doPayProcessCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo);
                    } else if (paramInt == ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE) {
                        Logger.d(TAG, "checkPaySuccess payMap.remove(" + tradeNo
                                + ")");
                        removeFromPayMap(tradeNo);

                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_PAY_FAILURE");
                        String sdkResult = RecordDataExTableAdapter.queryThreadSDKResult(CheckPayResultService.this, tradeNo);
                        if (StringUtil.isEmpty(sdkResult)) {
                            GamePluginImpl.getInstance().reportPayResult(
                                    "999",
                                    tradeNo);
                        } else {
                            GamePluginImpl.getInstance()
                                    .reportPayResult(
                                            "999"
                                                    + sdkResult, tradeNo);
                        }
                        doPayProcessCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo);
                    } else if (paramInt == ResultCodes.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR) {
                        Logger.d(TAG, "checkPaySuccess payMap.remove(" + tradeNo + ")");
                        removeFromPayMap(tradeNo);
                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_SERVER_RETURN_ERROR");
                        doPayProcessCallback(callback, ResultCodes.COM_PLATFORM_ERROR_PAY_FAILURE, tradeNo);
                    } else if (paramInt == ResultCodes.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED) {
                        Logger.d(TAG, "finishPayProcess COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED");
                    } else {
                        Logger.d(TAG, "checkPaySuccess finishPayProcess COM_PLATFORM_ERROR_UNKNOWN");
                    }
                    synchronized (pendingOrders) {
                    if (pendingOrders.size() >= 1) {
                        pendingOrders.remove(tradeNo);
                    }
                    // When the listener orders are done, the extended-callback orders waiting
                    // behind them are queried next, in their own rounds.
                    if (payMap.size() == 0 && payExtMap.size() != 0) {
                        if (pendingOrders.size() == 0) {
                            timer.schedule(new ExtPayQueryTask(), 0);
                        }
                    } else if (payMap.size() == 0) {
                        // Reached only when payExtMap is empty too, so nothing is left to poll.
                        Logger.d(TAG, "checkPaySuccess payMap.size = 0");
                        Logger.d(TAG, "stopSelf");
                        stopSelf();
                    } else {
                        // The same interval and time-limit rule as in checkPayExt, with
                        // PayQueryTask as the next round.
                        if (pendingOrders.size() == 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            if (outTime >= (long) maxQueryInterval) {// 大于最大时间
                                Logger.d(TAG, "stopSelf");
                                stopSelf();
                            } else {
                                timer = new Timer();
                                int index;
                                if ((checkCount - 1) >= queryIntervals.size()) {
                                    index = queryIntervals.size() - 1;
                                } else {
                                    index = checkCount - 1;
                                }
                                Logger.d(TAG, "new Timer start interval time = " + queryIntervals.get(index));
                                timer.schedule(new PayQueryTask(),
                                        queryIntervals.get(index) * 1000L);
                                // 更新超时时间
                                outTime = outTime + queryIntervals.get(index);
                                Logger.d(TAG, "outTime = " + outTime);
                            }
                        }
                    }
                    }
                }
            });
        }
    }

    /**
     * 从GamePluginImpl中取出订单的回调,缓存到{@link #payExtMap}
     *
     * @param tradeNo      订单id
     */
    public static void cachePayExtCallback(String tradeNo) {
        // Same rule as cachePayProcessListener, applied to the result callbacks that
        // GamePluginImpl holds.
        synchronized (payExtMap) {
            if (GamePluginImpl.getInstance().getPayExtCallbackMap().containsKey(tradeNo)) {
                payExtMap.put(tradeNo, GamePluginImpl.getInstance().getPayExtCallback(tradeNo));
            }
        }
    }

    /**
     * 从payMap移除order
     */
    private void removeFromPayMap(String order) {
        // Takes the payMap lock, the same one the round task holds while walking the map.
        synchronized (payMap) {
            if (payMap.containsKey(order)) {
                payMap.remove(order);
            }
        }
    }

    /**
     * 从payExtMap移除order
     */
    private void removeFromPayExtMap(String order) {
        synchronized (payExtMap) {
            if (payExtMap.containsKey(order)) {
                payExtMap.remove(order);
            }
        }
    }

    /**
     * 半角分割
     */
    private void parseQueryIntervals(String parserQueryIntevals) {
        // 根据","区分
        String[] intervalArray = parserQueryIntevals.split(",");
        // Each comma-separated piece must be a plain integer: "5,10,30" gives [5, 10, 30], while
        // "5, 10" makes Integer.valueOf throw on " 10".
        if (intervalArray.length > 0) {
            for (int i = 0; i < intervalArray.length; i++) {
                queryIntervals.add(Integer.valueOf(intervalArray[i]));
            }
            Logger.d(TAG, "parserQueryIntevals = " + queryIntervals.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 不支持绑定服务
        Logger.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so that no round fires after destroy. Orders still unresolved
        // (the time limit passed) are ended as submitted with their result unknown (-4004), so
        // that each listener and callback is ended once, and the static maps are cleared.
        isRunning = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        HashMap<String, OnPayProcessListener> pays;
        HashMap<String, GamePluginCallback<PayResult>> payExts;
        synchronized (payMap) {
            // The maps are copied and cleared under their locks and the listeners are called
            // afterwards, so no listener runs while a map lock is held.
            pays = new HashMap<String, OnPayProcessListener>(payMap);
            payMap.clear();
        }
        synchronized (payExtMap) {
            payExts = new HashMap<String, GamePluginCallback<PayResult>>(payExtMap);
            payExtMap.clear();
        }
        for (Map.Entry<String, OnPayProcessListener> entry : pays.entrySet()) {
            doPayProcessCallback(entry.getValue(), ResultCodes.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED, entry.getKey());
        }
        for (Map.Entry<String, GamePluginCallback<PayResult>> entry : payExts.entrySet()) {
            doCallback(entry.getValue(), ResultCodes.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED, entry.getKey(), null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "isRun  =" + isRunning);
        // 如果任务已在运行不进入这个分支
        if (!isRunning) {
            Logger.d(TAG, "onStartCommand");
            if (payMap.size() == 0 && payExtMap.size() == 0) {
                Logger.d(TAG, "stopSelf");
                stopSelf();
            } else {
                // 获取间隔
                String queryInterval = SDKSharePreference.getQueryInterval(this);
                Logger.d(TAG, "mQueryInterval = " + queryInterval);
                parseQueryIntervals(queryInterval);
                // 获取最大查询时间
                maxQueryInterval = Integer.valueOf(SDKSharePreference.getMaxQueryInterval(this));
                // 初始化次数
                checkCount = 0;
                // Each start resets the shared round count before the first round is scheduled.
                timer = new Timer();
                if (payMap.size() != 0) {
                    // The first round runs immediately, and payMap goes before payExtMap.
                    timer.schedule(new PayQueryTask(), 0);
                } else if (payExtMap.size() != 0) {
                    timer.schedule(new ExtPayQueryTask(), 0);
                }
            }
            isRunning = true;
        }
        // With START_NOT_STICKY the system doesn't recreate the service after killing it, so
        // polling lasts only while this process lives.
        return START_NOT_STICKY;
    }


    /**
     * 结果查询任务
     */
    private class PayQueryTask extends TimerTask {

        @Override
        public void run() {
            // Raised before querying, so this round's answers see the number of rounds run, which
            // picks the next interval.
            checkCount++;
            synchronized (payMap) {
                synchronized (pendingOrders) {
                // Both locks are held while every query is started, so a handler on another thread
                // waits until the whole round is listed in pendingOrders and cannot find it empty
                // early.
                for (Map.Entry<String, OnPayProcessListener> entry : payMap.entrySet()) {
                    Logger.d(TAG, "entry.order = " + entry.getKey() + " entry.value = " + entry.getValue());
                    pendingOrders.add(entry.getKey());
                    checkPay(entry.getKey(), entry.getValue());
                }
                }
                Logger.d(TAG, "checkCount = " + checkCount);
                Logger.d(TAG, "payMap size = " + payMap.size());
            }
        }

    }

    /**
     * 扩展回调的结果查询任务
     */
    private class ExtPayQueryTask extends TimerTask {

        @Override
        public void run() {
            // Raises the same shared checkCount as PayQueryTask, so a switch between maps keeps
            // counting toward the longer intervals.
            checkCount++;
            synchronized (payExtMap) {
                synchronized (pendingOrders) {
                for (Map.Entry<String, GamePluginCallback<PayResult>> entry : payExtMap
                        .entrySet()) {
                    Logger.d(TAG, "payExtMap | entry.order = " + entry.getKey() + " entry.value = " + entry.getValue());
                    pendingOrders.add(entry.getKey());
                    checkPayExt(entry.getKey(), entry.getValue());
                }
                }
                Logger.d(TAG, "checkCount = " + checkCount);
                Logger.d(TAG, "payExtMap size = " + payExtMap.size());
            }
        }
    }

}
