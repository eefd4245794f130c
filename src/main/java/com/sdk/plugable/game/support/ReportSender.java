/*
 * Records SDK events as RecordModelEx rows in a local table through RecordDataExTableAdapter;
 * nothing here sends data over the network. Each reportTypeX method creates a new model, sets its
 * type code from ReportType and a begin time from TimeUtils, copies its arguments into the
 * matching fields and inserts it. The insert result is ignored. The methods are independent and
 * share no state, so they can be called in any order.
 */
package com.sdk.plugable.game.support;

import android.content.Context;

import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.game.adapter.RecordDataExTableAdapter;
import com.sdk.plugable.game.model.RecordModelEx;

public class ReportSender {
    /**
     * 上报记录的类型编码。
     */
    public interface ReportType {

        /**
         * 用户点击SDK按钮。
         */
        public static final String code1 = "1";

        /**
         * WebView加载Fail。
         */
        public static final String code2 = "2";

        /**
         * YDMM计费触发时数据入库。
         */
        public static final String code3 = "3";

        /**
         * 上报时的网络状况检测。
         */
        public static final String code4 = "4";

        /**
         * MM拉取信息。
         */
        public static final String code5 = "5";

        /**
         * 缺省情况。
         */
        public static final String code6 = "6";

        /**
         * 数据上报后，其它错误返回。
         */
        public static final String code7 = "7";

        /**
         * 广告显示状态。
         */
        public static final String code8 = "8";

        /**
         * Web返回的计费等不同状态。
         */
        public static final String code9 = "9";

        /**
         * 验证交易成功/失败。
         */
        public static final String codeA = "a";

        /**
         * 交易返回接口。
         */
        public static final String codeB = "b";

        /**
         * YDMM计费触发时数据周期性请求接口。
         */
        public static final String codeC = "c";

        /**
         * 入口日志。
         */
        public static final String codeD = "d";

        /**
         * Web返回计费等不同状态。
         */
        public static final String codeE = "e";

        /**
         * 用户点击SDK按钮。
         */
        public static final String codeF = "f";

        /**
         * 重发短信动作。
         */
        public static final String codeG = "g";

        /**
         * sdk通知SMS发送短信。
         */
        public static final String codeH = "h";

        // 无线网络接入错误。
        public static final String codeMinusOne = "-1";

        // 未知错误。
        public static final String code999 = "999";

        // 成功解锁。
        public static final String codeOneAlt = "1";

        // 短信内容异常。
        public static final String code001 = "001";

        /**
         * These values are stored as the record type, and one is reused: code1 and codeOneAlt are
         * both "1", so rows written with either cannot be told apart by type.
         */
        public static final String code902 = "902";

        // 解锁中。
        public static final String code0 = "0";
    }

    /**
     * Stores a type h record that holds the SMS send result for the order; the braces around the
     * setter only form a scope block and change nothing.
     */
    public static void reportTypeH(Context context, String sendMessageResult, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // sdk通知SMS发送短信
        model.setType(ReportType.codeH);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setSendMessageResult(sendMessageResult);
        }

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Stores a type g record for the resend-SMS action, holding just the order id and time.
     */
    public static void reportTypeG(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        model.setType(ReportType.codeG);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type f has the same description as type 1, but it stores only the order id and time, with
     * none of the iccid, IMSI or provider fields.
     */
    public static void reportTypeF(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 用户点击SDK按钮
        model.setType(ReportType.codeF);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type e carries the data result string returned for the order.
     */
    public static void reportTypeE(Context context, String dataResult, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // MM返回状态
        model.setType(ReportType.codeE);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setDataResult(dataResult);
        }

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type d marks an entry log for the order and has no extra fields.
     */
    public static void reportTypeD(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        model.setType(ReportType.codeD);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type c stores both the south order id and the order id, so the periodic request can be
     * linked to the order.
     */
    public static void reportTypeC(Context context, String southOrderId, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // YDMM计费触发时数据周期性请求接口
        model.setType(ReportType.codeC);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        model.setSouthOrderId(southOrderId);
        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type b keeps the payment result given by the transaction return.
     */
    public static void reportTypeB(Context context, String payResult, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 交易返回接口
        model.setType(ReportType.codeB);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setPayResult(payResult);
        }

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type a, transaction verification, stores only the order id; the success or failure outcome
     * is not passed in.
     */
    public static void reportTypeA(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 验证交易成功/失败
        model.setType(ReportType.codeA);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 4 logs the time of a network check for the order; the network state itself is not
     * recorded here.
     */
    public static void reportTypeFour(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 网络状况检测
        model.setType(ReportType.code4);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 8 stores the ad display state as a bare timestamped entry for the order.
     */
    public static void reportTypeEight(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 广告显示状态
        model.setType(ReportType.code8);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 5 is the only event besides type 1 that records a provider id, and it stores it
     * alongside the transaction id.
     */
    public static void reportTypeFive(Context context, String transactionId, String orderId,
                                      String providerId) {
        RecordModelEx model = new RecordModelEx();
        model.setType(ReportType.code5);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setTransactionId(transactionId);
        }

        model.setOrderId(orderId);
        model.setProviderId(providerId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 9 saves the portal result for the order.
     */
    public static void reportTypeNine(Context context, String portalResult, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 网页收款状态
        model.setType(ReportType.code9);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setPortalResult(portalResult);
        }

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 7 saves the callback result for other error returns after reporting.
     */
    public static void reportTypeSeven(Context context, String callbackResult, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 数据上报后,其它错误返回
        model.setType(ReportType.code7);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());
        {
            model.setCallbackResult(callbackResult);
        }

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 6, the default case, saves the threadSdkResult string with the order id.
     */
    public static void reportTypeSix(Context context, String threadSdkResult,
                                     String orderId) {
        RecordModelEx model = new RecordModelEx();
        // 缺省
        model.setType(ReportType.code6);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setThreadSdkResult(threadSdkResult);
        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 3 marks the moment billing data is stored, with only the order id.
     */
    public static void reportTypeThree(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // YDMM计费触发时数据入库
        model.setType(ReportType.code3);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 2 marks a WebView load failure for the order.
     */
    public static void reportTypeTwo(Context context, String orderId) {
        RecordModelEx model = new RecordModelEx();
        // WebView加载Fail
        model.setType(ReportType.code2);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        model.setOrderId(orderId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }

    /**
     * Type 1 is the fullest record: besides the order id and time, it adds the IMSI field, iccid,
     * pay mode and provider id.
     */
    public static void reportTypeOne(Context context, String iccid, String orderId,
                                     String payMode, String providerId) {
        RecordModelEx model = new RecordModelEx();
        // 用户点击SDK按钮
        model.setType(ReportType.code1);
        model.setBeginTime(TimeUtils.getCurrentTimestampWithMillis());

        // The IMSI field is filled from HttpHeadConfig.getX_hw_mnc_mcc() rather than from an
        // argument.
        model.setImsi(HttpHeadConfig.getX_hw_mnc_mcc());

        {
            model.setIccid(iccid);
        }

        model.setOrderId(orderId);
        // Pay mode is stored only when it is non-empty and not "0". For example, "2" is saved,
        // while "0", "" or null leave the field unset.
        if (!StringUtil.isEmpty(payMode) && !payMode.equals("0")) {
            model.setPayMode(payMode);
        }

        model.setProviderId(providerId);
        RecordDataExTableAdapter.insertRecord(context, model);
    }
}
