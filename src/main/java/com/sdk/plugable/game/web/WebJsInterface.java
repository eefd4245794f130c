/*
 * Defines what a page running in a WebView can call in the SDK. Each method marked
 * @JavascriptInterface can be called by page script with primitive or string arguments, and none
 * of them returns a value. The methods open SDK screens, close the web view, report events, pass
 * on login and payment results, and switch the web view's visibility. The constants give fixed
 * action ids, display modes and string codes that implementers and page script share.
 */
package com.sdk.plugable.game.web;

import android.webkit.JavascriptInterface;

/**
 * 定义和Javascript交互的接口。
 */
public interface WebJsInterface {

    /**
     * Action ids, running from 100 to 104 in sequence.
     */
    int ACTION_LOGIN = 100;
    int ACTION_PAY = 101;
    int ACTION_EXIT = 102;
    int ACTION_SHARE = 103;
    int ACTION_REPORT = 104;

    /**
     * Values for the mode argument of showActivity.
     */
    int MODE_SINGLE = 1;
    int MODE_MULTI = 2;

    /**
     * String codes that are not tied to any method here.
     */
    String CODE_ORDER = "100060";
    String CODE_ACCOUNT = "100000";
    String CODE_PROFILE = "100083";

    /**
     * 显示SDK界面
     *
     * @param mode Integer. 模式设置
     */
    @JavascriptInterface
    void showActivity(int mode);

    /**
     * 显示指定的SDK界面
     *
     * @param id     Integer. 欲显示的组件id
     * @param url    String. 显示地址
     * @param param1 String. 参数1
     * @param param2 String. 参数2
     */
    @JavascriptInterface
    void showActivityEx(int id, String url, String param1, String param2);

    /**
     * 关闭Web界面
     */
    @JavascriptInterface
    void closeWeb();

    /**
     * 返回SDK
     */
    @JavascriptInterface
    void backToSdk();

    /**
     * 监听短信
     */
    @JavascriptInterface
    void monitorSMS(String filterColumn, String filterValue);

    /**
     * JS事件上报
     */
    @JavascriptInterface
    void jsReport(String eventId, String eventPos, String eventPackage);

    /**
     * 页面跟踪上报
     */
    @JavascriptInterface
    void pageTrack(String category);

    /**
     * 事件上报
     */
    @JavascriptInterface
    void eventReport(String category, String action, String label, int value, String timeUpLimit, String timeScreenOff);

    /**
     * 登录成功通知
     */
    @JavascriptInterface
    void loginSuccess(String userId, String accountName, String sex, String birthday, String platform);

    /**
     * 登录成功通知
     */
    @JavascriptInterface
    void loginSuccessEx(String loginSnsJson);

    /**
     * 登录成功通知
     */
    @JavascriptInterface
    void loginSuccessEx2(String userInfo);

    /**
     * 支付结果通知
     */
    @JavascriptInterface
    void payResult(String payResultJson);

    //支付结果通知
    @JavascriptInterface
    void payResultEx(String orderID, String status);

    /**
     * 通知支付状态
     */
    @JavascriptInterface
    void notifyPayStatus(String status, String result);

    /**
     * 设置WebView可见
     */
    @JavascriptInterface
    void setWebViewVISIBLE(String param);

    /**
     * Paired with setWebViewVISIBLE; the page passes one string argument to either one.
     */
    @JavascriptInterface
    void setWebViewINVISIBLE(String param);

    /**
     * 通用结果回调
     */
    @JavascriptInterface
    void onResult(int type, int code, String msg, String payload, String back);

    /**
     * 输入框获得焦点时的通知
     */
    @JavascriptInterface
    void inputOnFocus(String saveKey, int saveValue, String timeConfig);

    /**
     * 交易上报
     */
    @JavascriptInterface
    void tradeReport(String paltformName, String eventType,
                     String gameOrderId, int cpId, String txType,
                     String goodsId, String btype, String tcurrency,
                     String txChannelId, String chargeType, String userId,
                     double txamount, int channelPaymentType, String openId,
                     String cpData);

}
