/*
 * Builds TraceRecord rows that capture the current time, network type and signal strengths, and
 * stores them through RecordDataAdapter. reportTrace writes only when the trace preference is on
 * and leaves the name unset. reportDirectPay always writes when given a context and tags its rows
 * with the name "directpay", so they can be fetched or deleted by name.
 */
package com.sdk.plugable.game.support;

import android.content.Context;

import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.model.TraceRecord;
import com.sdk.plugable.game.service.UserTraceService;

import java.util.Date;

public class TraceReporter {

    /*
     * stores a trace record when tracing is enabled
     */
    public static void reportTrace(Context context, String webviewName,
                                   String opName, String opPeriod, String opResult) {
        // Nothing is stored unless the trace preference is enabled and context is non-null.
        if (SDKSharePreference.getIsTrace(context) && context != null) {
            // The signal text follows the pattern "W:<wifi level>; G:<gsm>; C:<cdma>; E:<evdo>",
            // for example "W:3; G:..." on Wi-Fi and "W:null; G:..." on any other network.
            TraceRecord record = new TraceRecord();
            /* TIMESTRAMP */
            record.timestamp = TimeUtils.formatTimestamp(new Date(System
                    .currentTimeMillis()));
            /* NETWORKTYPE */
            record.networkType = NetworkUtils.getNetworkName(context);
            /* SINGLELENGTH */
            record.singleLength = "W:"
                    + NetworkUtils.getWifiSignalText(context) + "; G:"
                    + UserTraceService.getGsmSignal() + "; C:"
                    + UserTraceService.getCdmaSignal() + "; E:"
                    + UserTraceService.getEvdoSignal();
            /* WEBVIEWNAME */
            if (webviewName != null) {
                // Null arguments become empty strings, so every stored column has a value.
                record.webviewName = webviewName;
            } else {
                record.webviewName = "";
            }
            /* OPERATIONNAME */
            if (opName != null) {
                record.operationName = opName;
            } else {
                record.operationName = "";
            }
            /* OPERATIONPERIOD */
            if (opPeriod != null) {
                record.operationPeriod = opPeriod;
            } else {
                record.operationPeriod = "";
            }
            /* OPERATIONRESULT */
            if (opResult != null) {
                record.operationResult = opResult;
            } else {
                record.operationResult = "";
            }
            RecordDataAdapter.insertRecord(context, record);
        }
    }
    
    /*
     * stores a direct-pay record
     */
    public static void reportDirectPay(Context context, String payCode,
            String payresultCode, String amount, String errorMsg) {
    		// There is no trace-preference check here, so direct-pay results are recorded whenever
    		// context is non-null.
    		if(context != null){
    			TraceRecord record = new TraceRecord();
            /* TIMESTRAMP */
            record.timestamp = TimeUtils.formatTimestamp(new Date(System
                    .currentTimeMillis()));
            /* NETWORKTYPE */
            record.networkType = NetworkUtils.getNetworkName(context);
            /* SINGLELENGTH */
            record.singleLength = "W:"
                    + NetworkUtils.getWifiSignalText(context) + "; G:"
                    + UserTraceService.getGsmSignal() + "; C:"
                    + UserTraceService.getCdmaSignal() + "; E:"
                    + UserTraceService.getEvdoSignal();
            /* NAME */
            record.name = "directpay";
            /* WEBVIEWNAME */
            if (payCode != null) {
                // The trace columns are reused: the pay code goes to webviewName, the result code
                // to operationName, the amount to operationPeriod and the error message to
                // operationResult.
                record.webviewName = payCode;
            } else {
                record.webviewName = "";
            }
            /* OPERATIONNAME */
            if (payresultCode != null) {
                record.operationName = payresultCode;
            } else {
                record.operationName = "";
            }
            /* OPERATIONPERIOD */
            if (amount != null) {
                record.operationPeriod = amount;
            } else {
                record.operationPeriod = "";
            }
            /* OPERATIONRESULT */
            if (errorMsg != null) {
                record.operationResult = errorMsg;
            } else {
                record.operationResult = "";
            }
            // Because toRecord does not read the name column back, the "directpay" tag works only
            // as a query or delete filter.
            RecordDataAdapter.insertRecord(context, record);
    		}
    }
}
