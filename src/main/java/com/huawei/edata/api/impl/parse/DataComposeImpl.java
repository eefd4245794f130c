package com.huawei.edata.api.impl.parse;

import android.content.Context;

import com.huawei.edata.api.bean.BaseInfoBean;
import com.huawei.edata.api.bean.ErrorInfoBean;
import com.huawei.edata.api.bean.EventInfoBean;
import com.huawei.edata.api.bean.ReplyInfoBean;
import com.huawei.edata.api.bean.RunInfoBean;
import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;

import java.util.HashMap;

/**
 * Each pack method builds one record from the shared config and device lookups and returns its
 * packed string. appKey and exAppKey are fixed for the instance's lifetime.
 */
public class DataComposeImpl extends BaseImpl {
  private String mAppKey;
  private String mExAppKey;

  public DataComposeImpl(StatLogic statLogic, Context context, String appKey, String exAppKey) {
    super(statLogic, context);
    this.mAppKey = appKey;
    this.mExAppKey = exAppKey;
  }

  public String packRunInfo(long timeStamp) {
    Logger.d("packRunInfo", "packRunInfo begin!");
    RunInfoBean bean = new RunInfoBean();

    // Unlike the other records, a run record is stamped with the stored page start time, not the
    // current time.
    bean.setTime(mStatLogic.getConfigImpl().getStartPageTime());
    bean.setIp(EdataTools.getIpAddress());
    bean.setPid(1);
    // getUid may do an IMEI lookup and cache it in the config on first use.
    bean.setUid(mStatLogic.getConfigImpl().getUid());
    bean.setSid(mStatLogic.getConfigImpl().getSessionId());
    bean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
    bean.setAppKey(mAppKey);
    bean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
    bean.setPageName(mStatLogic.getConfigImpl().getCurrentPageName());
    // Stay time is the caller's timestamp minus firstInPageTime, e.g. 15000 - 12000 gives "3000".
    // If firstInPageTime was never set it is 0, and the whole timestamp is sent.
    bean.setPageStayTime(
        String.valueOf(timeStamp - mStatLogic.getConfigImpl().getFirstInPageTime()));
    bean.setDeviceId(EdataTools.getImei(mContext));
    bean.setFromPageName(mStatLogic.getConfigImpl().getLastPageName());
    bean.setNetType(EdataTools.getNetType(mContext));
    // exAppKey is set only when one was given; otherwise the bean's field is left untouched.
    if (null != mExAppKey) {
      bean.setExAppKey(mExAppKey);
    }
    return bean.pack();
  }

  public String packEventInfo(String eventid, String label, HashMap<String, String> cx) {
    Logger.d("packEventInfo", "packEventInfo begin!");
    EventInfoBean bean = new EventInfoBean();

    bean.setTime(EdataTools.getCurrentTime());
    bean.setIp(EdataTools.getIpAddress());
    bean.setPid(1);
    bean.setUid(mStatLogic.getConfigImpl().getUid());
    bean.setSid(mStatLogic.getConfigImpl().getSessionId());
    bean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
    bean.setAppKey(mAppKey);
    bean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
    bean.setEventName(eventid);
    bean.setDeviceId(EdataTools.getImei(mContext));
    bean.setNetType(EdataTools.getNetType(mContext));
    // A null label leaves the bean's label unset instead of setting it to null.
    if (null != label) {
      bean.setEventLabel(label);
    }
    if (null != mExAppKey) {
      bean.setExAppKey(mExAppKey);
    }
    // An empty map is treated like null, so cx is set only when it holds at least one entry.
    if (cx != null && cx.size() > 0) {
      bean.setCx(cx);
    }
    return bean.pack();
  }

  public String packErrorInfo(String errorDetail, HashMap<String, String> cx) {
    Logger.d("packErrorInfo", "packErrorInfo begin!");
    ErrorInfoBean bean = new ErrorInfoBean();
    bean.setTime(EdataTools.getCurrentTime());
    bean.setIp(EdataTools.getIpAddress());
    bean.setPid(1);
    bean.setUid(mStatLogic.getConfigImpl().getUid());
    bean.setSid(mStatLogic.getConfigImpl().getSessionId());
    bean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
    bean.setAppKey(mAppKey);
    bean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
    bean.setErrorDetail(errorDetail);
    bean.setDeviceId(EdataTools.getImei(mContext));

    if (null != mExAppKey) {
      bean.setExAppKey(mExAppKey);
    }
    if (cx != null && cx.size() > 0) {
      bean.setCx(cx);
    }
    return bean.pack();
  }

  /**
   * This is the only record that also carries IMSI, MAC, screen size, OS and channel details, on
   * top of the common fields.
   */
  public String packBaseInfo() {

    BaseInfoBean bean = new BaseInfoBean();
    bean.setTime(EdataTools.getCurrentTime());
    bean.setIp(EdataTools.getIpAddress());
    bean.setPid(1);
    bean.setUid(mStatLogic.getConfigImpl().getUid());
    bean.setSid(mStatLogic.getConfigImpl().getSessionId());
    bean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
    bean.setAppKey(mAppKey);
    bean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
    bean.setAppName(mStatLogic.getConfigImpl().getAppName());
    bean.setAppVersionName(mStatLogic.getConfigImpl().getAppVersionName());
    bean.setDeviceId(EdataTools.getImei(mContext));
    bean.setImsi(EdataTools.getImsi(mContext));
    bean.setMac(EdataTools.getMacAddress(mContext));
    bean.setDeviceDetail(EdataTools.getMobileProduct());
    bean.setDeviceMaker(EdataTools.getPhoneModel());
    bean.setOsVersion(EdataTools.getOsVersion());
    bean.setNetType(EdataTools.getNetType(mContext));
    bean.setChannleId(mStatLogic.getConfigImpl().getChannleId());
    bean.setScreenWeith(EdataTools.getWeith(mContext));
    bean.setScreenHeight(EdataTools.getHeight(mContext));
    bean.setScreenMetrics(EdataTools.getMetrics(mContext));
    bean.setIt(mStatLogic.getConfigImpl().getIt());

    if (null != mExAppKey) {
      bean.setExAppKey(mExAppKey);
    }

    return bean.pack();
  }


  public String packReplyInfo(String content, String age, String gender,
      HashMap<String, String> cx) {
    Logger.d("packReplyInfo", "packReplyInfo begin!");
    ReplyInfoBean bean = new ReplyInfoBean();
    bean.setTime(EdataTools.getCurrentTime());
    bean.setIp(EdataTools.getIpAddress());
    bean.setPid(1);
    bean.setUid(mStatLogic.getConfigImpl().getUid());
    bean.setSid(mStatLogic.getConfigImpl().getSessionId());
    bean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
    bean.setAppKey(mAppKey);
    bean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
    bean.setAge(age);
    bean.setSex(gender);
    bean.setUc(content);
    bean.setDeviceId(EdataTools.getImei(mContext));

    if (null != mExAppKey) {
      bean.setExAppKey(mExAppKey);
    }
    if (cx != null && cx.size() > 0) {
      bean.setCx(cx);
    }
    return bean.pack();
  }
}
