/*
 * Holds the client's HTTP header values in static fields, so every caller in the process reads
 * whatever was last set, and derives three values on demand. getLangue maps the default locale's
 * language to a language_COUNTRY tag, getUTCTimestamp formats the current time in GMT, and
 * getSecurity hashes the user name together with the stored device ID, password and user id.
 * Setters must run before getSecurity, since it reads those fields at call time; a few setters
 * ignore null so that an earlier value survives.
 */
package com.sdk.plugable.ability.http;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.encrypt.Base64;
import com.sdk.plugable.ability.encrypt.Sha256;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP 报头
 *
 */
public class HttpHeadConfig
{

    /**
     * 日志TAG
     */
    private static final String TAG = "HttpHeadConfig";

    // 语言
    private static String langue = "en_US";

    // 设备id
    private static String deviceID = "Huawei_ODP";

    // 用户登录密码
    private static String portalONEPwd = "";

    // 用户登录认证密码SHA-256加密
    private static String security = "";

    // 用户类型
    private static String userType = "1";

    /**
     * Values for the trace flag; x_hw_trace starts at "0", which matches TRACE_OFF.
     */
    public static final String TRACE_ON = "1";

    public static final String TRACE_OFF = "0";

    // user agent 用户代理
    private static String x_hw_ua = "BrowserUA";

    // 终端型号
    private static String x_hw_model_id = "";

    // 终端时区
    private static String x_hw_timezone = "";

    // user id
    private static String x_hw_user_id = "";

    // 设备识别符
    private static String x_hw_dev_identifier = "";

    // 项目
    private static String x_hw_project = "";

    // 子项目
    private static String x_hw_subproject = "";

    // 渠道
    private static String channel = "";

    // 分辨率（如240*320）
    private static String x_hw_resolution = "";

    // 屏幕密度
    private static int x_hw_density = 0;

    // 协议版本
    private static String x_hw_protocol_version = "1.7";

    // 跟踪标志
    private static String x_hw_trace = "0";

    // MNC MCC
    private static String x_hw_mnc_mcc = "";
    // 国家
    private static String x_hw_country = "";

    // 登录认证返回的token
    private static String x_authToken = "";

    // 登录认证返回的AppId
    private static String x_hw_appId = "";

    //传入IMEI
    private static String x_hw_imei = "";

    public static String getChannel()
    {
        return channel;
    }

    public static String getDeviceID()
    {
        return deviceID;
    }

    public static String getLangue()
    {
        // getLanguage gives a lowercase code such as "zh", so contains() matches the code itself;
        // the tests run in order and the first hit wins.
        String lan = Locale.getDefault().getLanguage();
        Logger.d(TAG, "language " + lan);

        if (lan != null && lan.toLowerCase(Locale.US).contains("zh"))
        {
            langue = "zh_CN";
        }
        else if (lan != null && lan.toLowerCase(Locale.US).contains("fa"))
        {
            langue = "fa_IR";
        }
        else if (lan != null && lan.toLowerCase(Locale.US).contains("vi"))
        {
            langue = "vi_VN";
        }
        else if (lan != null && lan.toLowerCase(Locale.US).contains("es"))
        {
            langue = "es_ES";
        }
        else if (lan != null && lan.toLowerCase(Locale.US).contains("ar"))
        {
            langue = "ar_SA";
        }
        else
        {
            // Any other code passes through unchanged, so "fr" yields "fr" with no country; each
            // call also overwrites a value set through setLangue.
            langue = lan;
        }
        return langue;
    }

    /**
     * Concatenates user name, device ID, password, timestamp and user id in that fixed order,
     * digests the UTF-8 bytes with Sha256, Base64-encodes the result, stores it in security and
     * returns it. With user "u", device "d1", an empty password, timestamp "T" and an empty user
     * id, the input string is "ud1T".
     */
    public static String getSecurity(String strUserName, String strTimestamp)
    {
        StringBuffer sb = new StringBuffer();
        // StringBuffer appends a null String as the four letters "null", so an unset field changes
        // the digest instead of failing.
        sb.append(strUserName)
                .append(deviceID)
                .append(portalONEPwd)
                .append(strTimestamp)
                .append(x_hw_user_id);
        String value = sb.toString();
        try
        {
            Sha256 encrypt = new Sha256();
            value = Base64.encode(encrypt.digestByOriginal(value.getBytes("utf-8")));
        }
        catch (Exception e)
        {
            Logger.e(TAG, "getSecurity Exception e = ", e);
        }
        // Recomputed on every call, replacing any value given to setSecurity.
        security = value;
        return value;
    }

    public static String getUTCTimestamp()
    {
        // Gives fourteen digits with no separators, year through second; a new formatter is made
        // per call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Fixing the zone to GMT keeps the result independent of the device's own time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String gmtTime = formatter.format(new Date(System.currentTimeMillis()));
        Logger.d(TAG, "gmtTime: " + gmtTime);
        return gmtTime;
    }

    public static String getUserType()
    {
        return userType;
    }

    public static String getX_authToken()
    {
        // Logs only whether a token is present, never the token itself.
        Logger.d(TAG, "x_authToken set = " + (x_authToken != null && x_authToken.length() > 0));
        return x_authToken;
    }

    public static String getX_hw_appId()
    {
        Logger.d(TAG, "x_hw_appId = " + x_hw_appId);
        return x_hw_appId;
    }

    public static String getX_hw_country()
    {
        // setX_hw_country accepts null, so this getter maps null to an empty string.
        return x_hw_country == null ? "" : x_hw_country;
    }

    public static int getX_hw_density()
    {
        return x_hw_density;
    }

    public static String getX_hw_dev_identifier()
    {
        return x_hw_dev_identifier;
    }

    public static String getX_hw_imei()
    {
        return x_hw_imei;
    }

    public static String getX_hw_mnc_mcc()
    {
        return x_hw_mnc_mcc;
    }

    public static String getX_hw_model_id()
    {
        return x_hw_model_id;
    }

    public static String getX_hw_project()
    {
        return x_hw_project;
    }

    public static String getX_hw_protocol_version()
    {
        return x_hw_protocol_version;
    }

    public static String getX_hw_resolution()
    {
        return x_hw_resolution;
    }

    public static String getX_hw_subproject()
    {
        return x_hw_subproject;
    }

    public static String getX_hw_timezone()
    {
        return x_hw_timezone;
    }

    public static String getX_hw_trace()
    {
        return x_hw_trace;
    }

    public static String getX_hw_ua()
    {
        return x_hw_ua;
    }

    public static String getX_hw_user_id()
    {
        return x_hw_user_id;
    }

    public static void setChannel(String channel)
    {
        HttpHeadConfig.channel = channel;
    }

    /**
     * The device ID also feeds getSecurity, so changing it changes that digest.
     */
    public static void setDeviceID(String deviceID)
    {
        HttpHeadConfig.deviceID = deviceID;
    }

    public static void setLangue(String langue)
    {
        HttpHeadConfig.langue = langue;
    }

    /**
     * Read by getSecurity, so set it before calling that method.
     */
    public static void setPortalONEPwd(String portalONEPwd)
    {
        HttpHeadConfig.portalONEPwd = portalONEPwd;
    }

    public static void setSecurity(String security)
    {
        HttpHeadConfig.security = security;
    }

    public static void setUserType(String userType)
    {
        HttpHeadConfig.userType = userType;
    }

    public static void setX_authToken(String x_authToken)
    {
        Logger.d(TAG, "x_authToken set = " + (x_authToken != null && x_authToken.length() > 0));

        // Null is ignored, keeping the previous token; an empty string does replace it.
        if (x_authToken != null)
        {
            HttpHeadConfig.x_authToken = x_authToken;
        }
    }

    /**
     * Unlike the token setter, this one logs the full app id and accepts null.
     */
    public static void setX_hw_appId(String x_hw_appId)
    {
        Logger.d(TAG, "x_hw_appId = " + x_hw_appId);
        HttpHeadConfig.x_hw_appId = x_hw_appId;
    }

    public static void setX_hw_country(String x_hw_country)
    {
        HttpHeadConfig.x_hw_country = x_hw_country;
    }

    public static void setX_hw_density(int x_hw_density)
    {
        HttpHeadConfig.x_hw_density = x_hw_density;
    }

    public static void setX_hw_dev_identifier(String x_hw_dev_identifier)
    {
        HttpHeadConfig.x_hw_dev_identifier = x_hw_dev_identifier;
    }

    public static void setX_hw_imei(String x_hw_imei)
    {
        HttpHeadConfig.x_hw_imei = x_hw_imei;
    }

    public static void setX_hw_mnc_mcc(String x_hw_mnc_mcc)
    {
        // Null leaves the previous MNC/MCC value in place.
        if (x_hw_mnc_mcc != null)
        {
            HttpHeadConfig.x_hw_mnc_mcc = x_hw_mnc_mcc;
        }
    }

    public static void setX_hw_model_id(String x_hw_model_id)
    {
        HttpHeadConfig.x_hw_model_id = x_hw_model_id;
    }

    public static void setX_hw_project(String x_hw_project)
    {
        HttpHeadConfig.x_hw_project = x_hw_project;
    }

    /**
     * Defaults to "1.7" until replaced here.
     */
    public static void setX_hw_protocol_version(String x_hw_protocol_version)
    {
        HttpHeadConfig.x_hw_protocol_version = x_hw_protocol_version;
    }

    public static void setX_hw_resolution(String x_hw_resolution)
    {
        HttpHeadConfig.x_hw_resolution = x_hw_resolution;
    }

    public static void setX_hw_subproject(String x_hw_subproject)
    {
        // Null leaves the previous subproject in place.
        if (x_hw_subproject != null)
        {
            HttpHeadConfig.x_hw_subproject = x_hw_subproject;
        }
    }

    public static void setX_hw_timezone(String x_hw_timezone)
    {
        HttpHeadConfig.x_hw_timezone = x_hw_timezone;
    }

    public static void setX_hw_trace(String x_hw_trace)
    {
        // Stores any string as given, not only TRACE_ON or TRACE_OFF.
        HttpHeadConfig.x_hw_trace = x_hw_trace;
    }

    public static void setX_hw_ua(String x_hw_ua)
    {
        HttpHeadConfig.x_hw_ua = x_hw_ua;
    }

    /**
     * The user id is the last part of the getSecurity input.
     */
    public static void setX_hw_user_id(String x_hw_user_id)
    {
        HttpHeadConfig.x_hw_user_id = x_hw_user_id;
    }

}
