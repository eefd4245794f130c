/*
 * Entry point of the data-collection SDK: init builds three helpers for config, record packing and
 * reporting, prepares the local db and cache, starts the reporter with its default interval,
 * installs a process-wide crash handler and asks the server for a regional server URL. Page,
 * event, feedback and error calls each pack a body through the compose helper and store it with
 * EDataCore.reportDb under a record type; instant events also start a report at once. The three
 * helper fields are the shared state: isInit treats the SDK as ready only while all three are
 * non-null, so init must come first and destory turns every gated call back into a logged no-op.
 * The static SERVER_URL is rewritten by setParam, setDebugMode and the area-query callback,
 * whichever runs last.
 */
package com.huawei.edata.api.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.impl.report.DataReportImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataSdkUncaughtExceptionHandler;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.core.EDataCore;
import com.huawei.edata.db.ReportInfoTableAdapter;
import com.huawei.edata.http.HttpRequest;
import com.huawei.edata.http.HttpResponse;
import com.huawei.edata.http.HttpSender;
import com.huawei.edata.http.QueryAreaServerUrlRequest;
import com.huawei.edata.http.QueryAreaServerUrlResponse;

import java.util.HashMap;
import java.util.Locale;

/**
 * 统计实现类
 * 
 */
public class StatLogic implements IStatLogic
{
    private static final String TAG = "StatLogic";
    
    /**
     * Logged as a warning by isInit each time a gated call arrives before init or after destory.
     */
    private static final String LOG_MSG_NOT_INIT = "SDK not init, please invoke init function first";
    
    /**
     * Set in init and never cleared; queryAreaServerUrl and its callback read it for the SIM data
     * and the table updates.
     */
    private Context mContext;
    
    /**
     * All three helpers are null before init and after destory; if any one is null, isInit reports
     * the SDK as not ready.
     */
    DataConfigImpl mDataConfigImpl;
    
    DataReportImpl mDataReportImpl;
    
    DataComposeImpl mDataComposeImpl;
    
    /**
     * Protected, so instances can only be made from this package or a subclass.
     */
    protected StatLogic()
    {
        
    }
    
    @Override
    public void setLogInfo(boolean isOpenLog, int logLevel)
    {
        Logger.d(TAG, "StatLogic | setLogInfo");
        // Both logging switches follow the same isOpenLog flag; init later calls this with true
        // and level 1, which replaces any settings made before init.
        Logger.setLogLevel(logLevel);
        Logger.setLogCommonDir(SDKConstant.Path.LOG_DEFALUT_PATH);
        Logger.setLogable(isOpenLog);
        Logger.setLogCatable(isOpenLog);
    }
    
    @Override
    public void init(Context context, String appKey, String exAppKey)
    {
        // Defaults the flag to true; the four-argument overload only logs the flag and does not
        // otherwise use it.
        init(context, appKey, exAppKey, true);
    }
    
    @Override
    public void init(Context context, String appKey, String exAppKey,
            boolean isAutoLoadLibrary)
    {
        Logger.i(TAG, "StatLogic | init isAutoLoadLibrary=" + isAutoLoadLibrary);
        // Must be stored before queryAreaServerUrl runs at the end of init, because the request
        // reads it.
        mContext = context;
		
		//initialize SQLite 和 cache
        EDataCore.initDbAndCache(context);
        
        // The db and cache are prepared first, so they exist before isInit can pass; each helper
        // is given this instance and the context.
        mDataConfigImpl = new DataConfigImpl(this, context);
        mDataComposeImpl = new DataComposeImpl(this, context, appKey, exAppKey);
        mDataReportImpl = new DataReportImpl(this, context);
        // Starts the reporter with the default interval; setParam("INTERVALS", n) calls init again
        // with n.
        mDataReportImpl.init(SDKConstant.SDKConfig.REPORT_INTERVAL);
        // Forces logging on at level 1, overriding any earlier setLogInfo call.
        setLogInfo(true, 1);
        
        // Replaces any default uncaught-exception handler already installed in the process.
        initAutoExceptionHandler();
        // Runs last; its callback can change SERVER_URL after init has returned.
        queryAreaServerUrl();
    }
    
    @Override
    public void destory()
    {
        Logger.i(TAG, "StatLogic | destory");
        if (isInit())
        {
            // The reporter is cancelled before the fields are nulled; init may be called again to
            // rebuild all three.
            mDataReportImpl.cancel();
            mDataConfigImpl = null;
            mDataComposeImpl = null;
            mDataReportImpl = null;
        }
    }
    
    @Override
    public void setParam(String key, String value)
    {
        Log.d(TAG, "StatLogic | setParam key = " + key);
        // Checked before isInit, so the server URL can be set before init; values that
        // EdataTools.isEmptyStr rejects leave the URL unchanged.
        if ("serverurl".equals(key))
        {
            if(!EdataTools.isEmptyStr(value))
            {
                SDKConstant.SDKConfig.SERVER_URL = value;
                Log.d(TAG, "SERVER_URL = " + SDKConstant.SDKConfig.SERVER_URL);
            }
        }
        else if(isInit())
        {
            // All other string keys need init; a key matching none of these branches is silently
            // ignored.
            if ("UID".equals(key))
            {
                mDataConfigImpl.setUid(value);
            }
            else if ("AN".equals(key))
            {
                mDataConfigImpl.setAppName(value);
            }
            else if ("AVN".equals(key))
            {
                mDataConfigImpl.setAppVersionName(value);
            }
            else if ("AVC".equals(key))
            {
                mDataConfigImpl.setAppVersionNumber(value);
            }
            else if ("CI".equals(key))
            {
                mDataConfigImpl.setChannleId(value);
            }
            else if ("IT".equals(key))
            {
                mDataConfigImpl.setIt(value);
            }
        }
    }
    
    @Override
    public void setParam(String key, int value)
    {
        Logger.d(TAG, "StatLogic | setParam key=" + key);
        if(isInit())
        {
            if ("INTERVALS".equals(key))
            {
                // Re-runs the reporter's init with the new interval in place of the default.
                mDataReportImpl.init(value);
            }
            else if ("COMMAND_PARAM".equals(key))
            {
                // Only the value 1 triggers reportStart; any other value does nothing.
                if (value == 1)
                {
                    mDataReportImpl.reportStart();
                }
            }
        }
    }
    
    @Override
    public void setAutoErrorReportEnable(boolean isOpen)
    {
        Logger.i(TAG, "StatLogic | setAutoErrorReportEnable : " + isOpen);
        if(isInit())
        {
            mDataConfigImpl.setOpenAutoErrorReport(isOpen);
        }
    }
    
    @Override
    public String getSDKVersion()
    {
        // Needs no init and reads only the SDK constant.
        return SDKConstant.SDKConfig.SDK_VERSION;
    }
    
    @Override
    public void startPage(String pageName)
    {
        Logger.i(TAG, "StatLogic | startPage : " + pageName);
        if(isInit())
        {
            // Records the page name and two start stamps, one from EdataTools.getCurrentTime and
            // one in epoch milliseconds.
            mDataConfigImpl.setCurrentPageName(pageName);
            mDataConfigImpl.setStartPageTime(EdataTools.getCurrentTime());
            mDataConfigImpl.setFirstInPageTime(System.currentTimeMillis());
        }
    }
    
    @Override
    public void stopPage()
    {
        Logger.i(TAG, "StatLogic | stopPage");
        if(isInit())
        {
            // The current time is passed as the page's end time; the record is stored under
            // RUNINFO.
            String body = mDataComposeImpl
                    .packRunInfo(System.currentTimeMillis());
            EDataCore.reportDb(SDKConstant.InvokeName.RUNINFO, body);
            // Copied after the record is stored, so the name survives as the previous page once
            // the next startPage overwrites the current one.
            mDataConfigImpl.setLastPageName(mDataConfigImpl.getCurrentPageName());
        }
    }
    
    @Override
    public void onEvent(String eventId)
    {
        Logger.i(TAG, "StatLogic | onEvent : " + eventId);
        if(isInit())
        {
            // Same path as the richer overloads, with null label and null extra map.
            String body = mDataComposeImpl.packEventInfo(eventId, null, null);
            EDataCore.reportDb(SDKConstant.InvokeName.EVENT, body);
        }
    }
    
    @Override
    public void onEvent(String eventId, String label)
    {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventId + ",label=" + label);
        if(isInit())
        {
            String body = mDataComposeImpl
                    .packEventInfo(eventId, label, null);
            EDataCore.reportDb(SDKConstant.InvokeName.EVENT, body);
        }
    }
    
    @Override
    public void onEvent(String eventId, String label, HashMap<String, String> cx)
    {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventId + ",label=" + label +",cx=" +cx);
        if(isInit())
        {
            String body = mDataComposeImpl.packEventInfo(eventId, label, cx);
            EDataCore.reportDb(SDKConstant.InvokeName.EVENT, body);
        }
    }
    
    @Override
    public void onInstantEvent(String eventId, String label,
            HashMap<String, String> cx)
    {
        Logger.i(TAG, "StatLogic | onInstantEvent eventId=" + eventId + ",label=" + label +",cx=" +cx);
        if(isInit())
        {
            String body = mDataComposeImpl.packEventInfo(eventId, label, cx);
            EDataCore.reportDb(SDKConstant.InvokeName.EVENT, body);
            // Unlike onEvent, asks the core to start reporting right away after storing the
            // record.
            EDataCore.reportStart();
        }
    }
    
    @Override
    public void sendFeedback(String content, String age, String gender)
    {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + content + ",age=" + age + ",gender=" + gender);
        if(isInit())
        {
            // Feedback is stored under REPLYINFO with no extra map.
            String body = mDataComposeImpl.packReplyInfo(content, age, gender,
                    null);
            EDataCore.reportDb(SDKConstant.InvokeName.REPLYINFO, body);
        }
    }
    
    @Override
    public void sendFeedback(String content, String age, String gender,
            HashMap<String, String> cx)
    {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + content + ",age=" + age + ",gender=" + gender +",cx=" +cx);
        if(isInit())
        {
            String body = mDataComposeImpl.packReplyInfo(content, age, gender, cx);
            EDataCore.reportDb(SDKConstant.InvokeName.REPLYINFO, body);
        }
    }
    
    @Override
    public void onError(String errorDetail)
    {
        Logger.d(TAG, "StatLogic | onError : " + errorDetail);
        if(isInit())
        {
            // Errors are stored under ERRORINFO; the crash handler installed in init is handed
            // this instance.
            String body = mDataComposeImpl.packErrorInfo(errorDetail, null);
            EDataCore.reportDb(SDKConstant.InvokeName.ERRORINFO, body);
        }
    }
    
    @Override
    public void onError(String errorDetail, HashMap<String, String> cx)
    {
        Logger.d(TAG, "StatLogic | onError errorDetail=" + errorDetail + ",cx=" + cx);
        if(isInit())
        {
            String body = mDataComposeImpl.packErrorInfo(errorDetail, cx);
            EDataCore.reportDb(SDKConstant.InvokeName.ERRORINFO, body);
        }
    }
    
    public DataConfigImpl getConfigImpl()
    {
        // Returns null before init or after destory, like getComposeImpl.
        return mDataConfigImpl;
    }
    
    public DataComposeImpl getComposeImpl()
    {
        return mDataComposeImpl;
    }
    
    /** 
     *init error catcher function
     */
    private void initAutoExceptionHandler()
    {
        Thread.UncaughtExceptionHandler heandler = new EdataSdkUncaughtExceptionHandler(this);
        // Process-wide: it covers uncaught exceptions in every thread of the app, not only SDK
        // threads.
        Thread.setDefaultUncaughtExceptionHandler(heandler);
    }

    /**
     * 
     * @return isInit
     */
    private boolean isInit()
    {
        boolean result = true;
        // Logs a warning on every failed check, so each call made before init produces one log
        // line.
        if (mDataComposeImpl == null
                || mDataConfigImpl == null
                || mDataReportImpl == null)
        {
            Logger.w(TAG, LOG_MSG_NOT_INIT);
            result = false;
        }
        
        return result;
    }
    
    @Override
    public void setWifiReportDataEnable(boolean isOpen)
    {
        Logger.i(TAG, "StatLogic | setWifiReportDataEnable : " + isOpen);
        if(isInit())
        {
            mDataConfigImpl.setOpenWifiDataReport(isOpen);
        }
    }
    
    @Override
    public void setDebugMode(boolean isDebug)
    {
        Logger.i(TAG, "StatLogic | setDebugMode : " + isDebug);
        // Works without init and overwrites any URL set through setParam; a later area-query
        // callback can overwrite it again.
        if(isDebug)
        {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.TEST_SERVER_URL;
        }
        else 
        {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.PUBLISH_SERVER_URL;
        }
    }
    
    /**
     * query area Server URL.
     */
    private void queryAreaServerUrl()
    {
        QueryAreaServerUrlRequest request = new QueryAreaServerUrlRequest();
        
        // Built from SERVER_URL as it stands during init, so setDebugMode or setParam("serverurl")
        // must come before init to change where this query goes.
        request.httpUrl = SDKConstant.SDKConfig.SERVER_URL + "/sdk/queryAreaServerUrl";
        
        request.httpMethod = "POST";
        
        request.httpHead = new HashMap<String, String>();
        
        request.httpHead.put("Content-Type", "application/json");
        
        // The body is built from the IMSI, SIM number and locale country; genHttpBody must run
        // after these setters or their values are missing from the body.
        request.setImsi(EdataTools.getImsiWithOutEncrypt(mContext));
        
        request.setPhoneNumber(EdataTools.getSimCardNumber(mContext));
        request.setCountry(Locale.getDefault().getCountry());
        
        request.genHttpBody();
        
        request.isGzip = false;
        
        HttpSender.getInstance().sendRequest(request, new HttpSender.IHttpCallback()
        {
            
            @Override
            public void callback(HttpRequest httpRequest, HttpResponse httpResponse)
            {
                int respCode = (int)httpResponse.httpCode;
                Logger.d(TAG, "respCode = " + respCode);
                if (respCode == 200)
                {
                    // Relies on the sender returning a QueryAreaServerUrlResponse for this
                    // request; paseBody must run before the getters read anything.
                    QueryAreaServerUrlResponse queryAreaServerUrlResponse = (QueryAreaServerUrlResponse)httpResponse;
                    queryAreaServerUrlResponse.paseBody();
                    // Both HTTP 200 and the body code "200200" are required; any other combination
                    // keeps the current URL.
                    if ("200200".equals(queryAreaServerUrlResponse.getCode()))
                    {
                        String areaServerUrl = queryAreaServerUrlResponse.getAreaServerUrl();
                        // Rejects both an empty value and the literal text "null".
                        if (!TextUtils.isEmpty(areaServerUrl) && !areaServerUrl.equals("null"))
                        {
                            // Only one trailing slash is removed, so "/sdk/..." paths append
                            // cleanly: "host/" becomes "host", while "host//" becomes "host/".
                            if (areaServerUrl.endsWith("/"))
                            {
                                areaServerUrl = areaServerUrl.substring(0, areaServerUrl.length() - 1);
                            }
                            
                            Logger.d(TAG, "areaServerUrl = " + areaServerUrl);
                            
                            SDKConstant.SDKConfig.SERVER_URL = areaServerUrl;
                            
                            // Called once for each of the five record types, right after
                            // SERVER_URL changes.
                            ReportInfoTableAdapter.updata(mContext, SDKConstant.InvokeName.ERRORINFO);
                            ReportInfoTableAdapter.updata(mContext, SDKConstant.InvokeName.BASEINFO);
                            ReportInfoTableAdapter.updata(mContext, SDKConstant.InvokeName.EVENT);
                            ReportInfoTableAdapter.updata(mContext, SDKConstant.InvokeName.REPLYINFO);
                            ReportInfoTableAdapter.updata(mContext, SDKConstant.InvokeName.RUNINFO);
                        }
                    }
                }
            }
        });
    }
}
