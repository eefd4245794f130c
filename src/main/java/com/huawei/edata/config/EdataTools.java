/*
 * Static helpers that read device, SIM, network and display details through Android system
 * services, and format values for reports as hex strings, URL-encoded text, timestamps, session
 * identifiers and hashed strings. The methods share no state beyond the log tag and the hex
 * alphabet, so they can be called in any order. Most telephony and network readers wrap their work
 * in a try block, log a failure through Logger and return null or an empty string instead of
 * throwing. The display readers have no such guard and let exceptions propagate.
 */
package com.huawei.edata.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.util.Base64Util;
import com.huawei.edata.util.SHA256Util;
import com.huawei.edata.util.SecurityEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.UUID;

public class EdataTools {
    private static final String TAG = "EdataTools";

    /**
     * get PackageName
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // A null context yields null rather than an exception.
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * 获取SIM卡电话号码
     *
     * @param context
     * @return
     */
    public static String getSimCardNumber(Context context) {
        // Returns "" for a null context, unlike getPackageName which returns null, so callers get
        // a non-null string on every path.
        if (context == null) {
            return "";
        }

        String localNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may return null when no number is known, which the next step turns
            // into "".
            localNumber = tm.getLine1Number();
            if (localNumber == null) {
                localNumber = "";
            }
            // 去掉手机号码前的+
            if (!TextUtils.isEmpty(localNumber)) {
                // Only one leading plus is stripped, so "+15551234" becomes "15551234", while
                // spaces or dashes inside the number are kept.
                if (localNumber.startsWith("+")) {
                    localNumber = localNumber.substring(1);
                }
            }
        } catch (Exception e) {
            // Any failure, including a permission SecurityException or a null manager, ends with
            // "".
            Logger.e(TAG, "getSimCardNumber, Exception occurs, " , e);
            localNumber = "";
        }

        return localNumber;
    }

    /**
     * get PackageVersionName
     *
     * @param ctx
     * @return
     */
    public static String getPackageVersionName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String returnString = null;
        PackageManager pm = ctx.getPackageManager();
        String name = ctx.getPackageName();
        try {
            // Flags 0 ask for no extra package data, since only versionName is read. If the
            // package is not found, the result stays null.
            PackageInfo pinfo = pm.getPackageInfo(name,
                    0);
            returnString = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "e = " , e);
        }
        return returnString;
    }

    /**
     * Reads the stream one byte at a time until end and buffers all of it in memory. It returns
     * the bytes as uppercase hexadecimal, two characters per byte, rather than decoded text. The
     * stream is not closed here, and IOException propagates.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = -1;
        while ((i = in.read()) != -1) {
            out.write(i);
        }
        return bytesToHex(out.toByteArray());
    }

    private static String bytesToHex(byte[] bytes) {

        if (bytes == null) {
            return "";
        }

        // The capacity of two characters per byte avoids regrowing the buffer.
        StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            appendHex(sb, bytes[i]);
        }

        return sb.toString();

    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // Emits the high nibble, then the low one. The 0x0f mask is needed because the byte is
        // sign-extended when shifted: 0xFF >> 4 is -1, and -1 & 0x0f gives 15, so the output is
        // "FF". A byte 0x3A gives "3A".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static boolean isEmptyStr(String str) {
        // Whitespace-only input counts as empty, so "  " returns true.
        if (str == null || str.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取本地网络状态
     *
     * @param cont
     * @return
     */
    public static boolean isNetworkConnect(Context cont) {
        boolean result = false;

        if (cont == null) {
            Logger.d(TAG, "getNetWorkInfo cont == null");
            return result;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) cont
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                // True only when an active network exists, is available, and is connected or
                // connecting, so a network still connecting already counts.
                if (networkinfo != null && networkinfo.isAvailable()
                        && networkinfo.isConnectedOrConnecting()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "e = " , e);
        }
        return result;
    }

    /**
     * 获取网络接入类型：wifi 或移动网络子类型名称
     *
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        // A null context throws inside the try, which is caught, so the result is null.
        String type = null;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            // Wi-Fi maps to "wifi". A mobile network maps to its subtype name from
            // getMobileNetwork, such as "LTE".
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            }
            else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = getMobileNetwork(context);
            }else {
                type="wifi";
            }
        } catch (Exception e) {
            Logger.e(TAG, "getNetType, Exception occurs, " , e);
        }
        return type;
    }

    private static String getMobileNetwork(Context context){
        // Queries the active network a second time, so the subtype reflects the network at this
        // call. There is no try block here; getNetType's try covers it.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络管理器
        NetworkInfo info = cm.getActiveNetworkInfo();//获取活动的网络信息
        String netType = null;
        if(info != null){
            netType = info.getSubtypeName();//获取网络类型的名称
        }
        return netType;
    }

    /**
     * 获取手机IMEI码
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw SecurityException without phone-state permission; it is
                // caught and the result is null.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getImei, Exception occurs, " , e);
        }
        return imei;
    }

    /**
     * 获取手机IMSI码
     *
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        String imsi = null;
        String encryptTempImsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
                // Passes the raw IMSI to SecurityEncrypt. If the result is null or blank, the raw
                // IMSI is kept, so the return value may be unencrypted. Any exception makes it
                // null.
                encryptTempImsi = SecurityEncrypt.getInstance().encrypt(imsi);
                if (!isEmptyStr(encryptTempImsi)) {
                    imsi = encryptTempImsi;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getImsi, Exception occurs, " , e);
            imsi = null;
        }
        return imsi;
    }

    /**
     * 获取手机IMSI码（不进行加密）
     *
     * @param context
     * @return
     */
    public static String getImsiWithOutEncrypt(Context context) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Same lookup as getImsi without the encryption step. A failure logs the error and
                // returns null.
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getImsi, Exception occurs, " , e);
        }
        return imsi;
    }

    /**
     * 将字符串编码
     *
     * @param str
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String urlEncode(String str)
            throws UnsupportedEncodingException {
        String retStr = "";
        // Null or whitespace-only input gives "" without encoding. Otherwise the string is
        // form-encoded as UTF-8, so "a b" becomes "a+b".
        if (!isEmptyStr(str)) {
            retStr = URLEncoder.encode(str, "utf-8");
        }
        return retStr;
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getCurrentTime() {
        Calendar rightNow = Calendar.getInstance();
        // The result is a 17-digit local timestamp: year, month, day, hour, minute, second and
        // milliseconds. A fresh formatter per call keeps concurrent callers from sharing one
        // SimpleDateFormat.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = fmt.format(rightNow.getTime());
        Logger.d(TAG, "time = " + time);
        return time;
    }

    /**
     * 获得随机sessionID
     *
     * @return
     */
    public static String getSessionID() {
        // Returns a random UUID string of 36 characters including hyphens, new on each call.
        return UUID.randomUUID().toString();
    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    public static String getIpAddress() {
        try {
            // Walks every interface and address and returns the first non-loopback IPv4 address in
            // enumeration order, skipping IPv6. It returns null if none is found or on any
            // exception.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * get MacAddress
     *
     * @param ctx
     * @return
     */
    public static String getMacAddress(Context ctx) {
        String returnString = null;
        try {
            // A null context, manager or connection info throws, which is caught, leaving null.
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            returnString = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Logger.e(TAG, "getMacAddress, Exception occurs, " , e);
        }
        return returnString;
    }

    public static int getWeith(Context context) {
        // Returns the default display's width in pixels. There is no exception handling, so a null
        // context throws.
        WindowManager mWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return mWindowManager.getDefaultDisplay().getWidth();
    }

    public static int getHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Returns the default display's height in pixels. This has the same lack of handling as
        // getWeith.
        return mWindowManager.getDefaultDisplay().getHeight();
    }

    public static int getMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Reports the density bucket in dots per inch, not a pixel size.
        return dm.densityDpi;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getMobileProduct() {
        return Build.PRODUCT;
    }

    public static void createDbPath(String dbPath) {
        // 如果path不存在，就创建该路径
        File file = new File(dbPath);
        // mkdirs also creates missing parent folders. Its result is only logged, so a failure is
        // visible only in the log.
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            Log.d(TAG, "Create dbPath: " + dbPath + ", " + ret);
        }
    }

    public static String encryptSH256(String inStr){
        // Null input gives null, while a failure in hashing or encoding gives "", so callers can
        // tell the two apart. The Base64 step encodes the string returned by sha256Encode.
        if (inStr==null){
            return null;
        }
        try {
            String encryptStr = SHA256Util.sha256Encode(inStr);
            return  Base64Util.encodeToStr(encryptStr);
        } catch (Exception e) {
            Logger.e(TAG, "encryptSH256, Exception occurs, " , e);
            return "";
        }
    }

    public static int getReportTypeByUrl(String url){
        int reportType = -1;
        if (TextUtils.isEmpty(url)){
            return  reportType;
        }

        // Patterns are checked in order and the first substring match wins, so
        // ".../sdk/event/upload" maps to EventInfo's value. An empty URL or no match gives -1.
        if (url.indexOf("/sdk/baseinfo")>-1){
            reportType = SDKConstant.ReportType.BaseInfo.getValue();
        }else if (url.indexOf("/sdk/runinfo")>-1){
            reportType = SDKConstant.ReportType.RunInfo.getValue();
        }else if (url.indexOf("/sdk/event")>-1){
            reportType = SDKConstant.ReportType.EventInfo.getValue();
        }else if (url.indexOf("/sdk/replyinfo")>-1){
            reportType = SDKConstant.ReportType.ReplyInfo.getValue();
        }else if (url.indexOf("/sdk/errorinfo")>-1){
            reportType = SDKConstant.ReportType.ErrorInfo.getValue();
        }

        return reportType;
    }
}
