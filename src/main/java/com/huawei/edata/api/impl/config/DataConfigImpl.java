package com.huawei.edata.api.impl.config;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.config.EdataTools;

import java.util.HashMap;
import java.util.Map;

public class DataConfigImpl extends BaseImpl {
  private String appName;
  private String appVersionName;
  private String appVersionNumber;
  private String channleId;
  /**
   * packRunInfo subtracts this from its timestamp, so both must use the same clock and unit.
   */
  private long firstInPageTime;
  private String lastPageName;
  private String currentPageName;
  private String startPageTime;
  private boolean isReportBaseInfo;
  private Map<String, String> mConfigMap = new HashMap<String, String>();
  private final Object lock = new Object();
  private String uid;
  /**
   * Both report switches start enabled; only their setters turn them off.
   */
  private boolean isOpenAutoErrorReport = true;
  private String it;
  /**
   * Taken once when the instance is built and kept for its lifetime unless setSessionId replaces
   * it.
   */
  private String sessionId = EdataTools.getSessionID();
  private boolean isOpenWifiDataReport = true;

  public DataConfigImpl(StatLogic statLogic, Context context) {
    super(statLogic,context);
  }

  public long getFirstInPageTime() {
    return firstInPageTime;
  }

  public void setFirstInPageTime(long firstInPageTime) {
    this.firstInPageTime = firstInPageTime;
  }

  public String getLastPageName() {
    return lastPageName;
  }

  public void setLastPageName(String lastPageName) {
    this.lastPageName = lastPageName;
  }

  public String getCurrentPageName() {
    return currentPageName;
  }

  public void setCurrentPageName(String currentPageName) {
    this.currentPageName = currentPageName;
  }

  public String getStartPageTime() {
    return startPageTime;
  }

  public void setStartPageTime(String startPageTime) {
    this.startPageTime = startPageTime;
  }

  /**
   * Only mConfigMap is guarded by lock; every other field is read and written without
   * synchronization.
   */
  public void set(String key, String value) {
    synchronized (lock) {
      mConfigMap.put(key, value);
    }
  }

  /**
   * A null key returns null without touching the map. A missing key and a key stored with a null
   * value both give null.
   */
  public String get(String key) {
    synchronized (lock) {
      String result = null;
      if (key != null && mConfigMap.containsKey(key)) {
        result = mConfigMap.get(key);
      }
      return result;
    }
  }

  public boolean isReportBaseInfo() {
    return isReportBaseInfo;
  }

  public void setReportBaseInfo(boolean isReportBaseInfo) {
    this.isReportBaseInfo = isReportBaseInfo;
  }

  public boolean isOpenAutoErrorReport() {
    return isOpenAutoErrorReport;
  }

  public void setOpenAutoErrorReport(boolean isOpenAutoErrorReport) {
    this.isOpenAutoErrorReport = isOpenAutoErrorReport;
  }

  /**
   * When uid is empty (per EdataTools.isEmptyStr), the device IMEI is fetched and kept in uid, so
   * later calls reuse it. Setting uid to an empty value brings the IMEI lookup back on the next
   * read.
   */
  public String getUid() {
    if (EdataTools.isEmptyStr(uid)) {
      uid = EdataTools.getImei(mContext);
    }
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppVersionName() {
    return appVersionName;
  }

  public void setAppVersionName(String appVersionName) {
    this.appVersionName = appVersionName;
  }

  public String getAppVersionNumber() {
    return appVersionNumber;
  }

  public void setAppVersionNumber(String appVersionNumber) {
    this.appVersionNumber = appVersionNumber;
  }

  public String getChannleId() {
    return channleId;
  }

  public void setChannleId(String channleId) {
    this.channleId = channleId;
  }

  public String getIt() {
    return it;
  }

  public void setIt(String it) {
    this.it = it;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public boolean isOpenWifiDataReport() {
    return isOpenWifiDataReport;
  }

  public void setOpenWifiDataReport(boolean open) {
    this.isOpenWifiDataReport = open;
  }
}
