/*
 * Builds one record as KEY=value text. pack() walks the fields in a fixed order and calls append
 * for each one. The subclasses call super.pack() and then append their own pairs through the same
 * helper, so base pairs always come first and the separator rule is shared. Everything depends on
 * which setters were called before pack, since an unset field writes nothing.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant.ReportInfoNode;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The base info record: the fields every record carries plus the device details only this record
 * fills in. The other records extend it with their own fields.
 * pack() gives one record as KEY=value pairs joined by "&", with the key names of
 * SDKConstant.ReportInfoNode and URL-encoded values; fields never set are left out, and the extra
 * content (cx) goes under EC as a JSON object.
 */
public class BaseInfoBean {
    private String time;
    private String ip;
    /**
     * Integer rather than int, so a field never set is null and pack leaves it out. The int
     * setters box the value, so once set it is always packed, even when it is 0.
     */
    private Integer pid;
    private String uid;
    private String sid;
    private String sdkVersion;
    private String appKey;
    private String exAppKey;
    private String appVersionNumber;
    private String appVersionName;
    private String appName;
    private String deviceId;
    private String netType;
    private String imsi;
    private String mac;
    private String deviceDetail;
    private String deviceMaker;
    private String osVersion;
    private String channleId;
    private Integer screenWeith;
    private Integer screenHeight;
    private Integer screenMetrics;
    private String it;
    /**
     * The setter keeps the caller's map object, and it is turned into JSON only when pack runs, so
     * changes made to the map between setCx and pack appear in the record.
     */
    private HashMap<String, String> cx;

    /**
     * Pairs come out in the order of these calls. With only time and pid set, the result is the T
     * key, '=', the encoded time, '&', the PID key, '=', and the encoded pid; a subclass's pairs
     * then follow.
     */
    public String pack() {
        StringBuilder sb = new StringBuilder();
        append(sb, ReportInfoNode.T, time);
        append(sb, ReportInfoNode.IP, ip);
        append(sb, ReportInfoNode.PID, pid);
        append(sb, ReportInfoNode.UID, uid);
        append(sb, ReportInfoNode.SID, sid);
        append(sb, ReportInfoNode.SDKV, sdkVersion);
        append(sb, ReportInfoNode.AK, appKey);
        append(sb, ReportInfoNode.EAK, exAppKey);
        append(sb, ReportInfoNode.AVC, appVersionNumber);
        append(sb, ReportInfoNode.AVN, appVersionName);
        append(sb, ReportInfoNode.AN, appName);
        append(sb, ReportInfoNode.DID, deviceId);
        append(sb, ReportInfoNode.NT, netType);
        append(sb, ReportInfoNode.IMSI, imsi);
        append(sb, ReportInfoNode.MAC, mac);
        append(sb, ReportInfoNode.PN, deviceDetail);
        append(sb, ReportInfoNode.MF, deviceMaker);
        append(sb, ReportInfoNode.OSV, osVersion);
        append(sb, ReportInfoNode.CI, channleId);
        append(sb, ReportInfoNode.SW, screenWeith);
        append(sb, ReportInfoNode.SH, screenHeight);
        append(sb, ReportInfoNode.DD, screenMetrics);
        append(sb, ReportInfoNode.IT, it);
        if (cx != null) {
            // An empty map still adds a pair whose value is the JSON text {}; a null map adds
            // nothing.
            append(sb, ReportInfoNode.EC, new JSONObject(cx).toString());
        }
        return sb.toString();
    }

    /**
     * Adds KEY=value, after an "&" when the record already holds a pair. A null value adds nothing.
     */
    protected static void append(StringBuilder sb, String key, Object value) {
        // Skipping null here is what leaves unset fields out and keeps the record free of empty
        // pairs.
        if (value == null) {
            return;
        }
        try {
            // The separator depends only on whether the builder already holds text. Subclasses
            // pass a builder seeded with super.pack(), so their first pair gets an '&' only when a
            // base pair was written.
            if (sb.length() > 0) {
                sb.append(ReportInfoNode.TAG_AND);
            }
            // String.valueOf turns boxed numbers into decimal text, so a pid of 7 becomes "7"
            // before it is encoded.
            sb.append(key).append(ReportInfoNode.TAG_EQUAL).append(EdataTools.urlEncode(String.valueOf(value)));
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is logged with its key, and packing goes on with the next
            // field.
            Logger.e("BaseInfoBean", "append " + key, e);
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setExAppKey(String exAppKey) {
        this.exAppKey = exAppKey;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setDeviceMaker(String deviceMaker) {
        this.deviceMaker = deviceMaker;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setChannleId(String channleId) {
        this.channleId = channleId;
    }

    public void setScreenWeith(int screenWeith) {
        this.screenWeith = screenWeith;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenMetrics(int screenMetrics) {
        this.screenMetrics = screenMetrics;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setCx(HashMap<String, String> cx) {
        this.cx = cx;
    }
}
