/*
 * Static Android helpers for a game SDK: carrier lookup from the subscriber ID, network checks,
 * app name, version and signature queries, toast display, XML escaping, and reading an encrypted
 * properties file. Both config readers follow the same path. copyCacheSdk copies the raw resource
 * named gamesdk into the plugin cache directory as gamesdk.apk. That file is opened as a jar, the
 * CONFIG_PATH entry is read into memory, decrypted with AES and the key from AESKEY.getKey2(), and
 * parsed as Properties. The cache locations come from getPluginBaseDir2 and getCacheSdkDir2, which
 * create their directories on demand.
 */
package com.sdk.plugable.game.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;
import com.sdk.plugable.ability.encrypt.Sha256;
import com.sdk.plugable.game.GamePluginImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 平台工具类
 *
 */
public class PlatformTools {
    private static final String TAG = "PlatformTools";
    /**
     * Carrier codes returned by getSimType; it returns 0 when no prefix matches.
     */
    public static final int SIM_CMCC = 1;
    public static final int SIM_UNICOM = 2;
    public static final int SIM_TELCOM = 3;
    /**
     * Entry path inside the cached jar that holds the encrypted properties; both readChannelConfig
     * and readSubProjectId read it.
     */
    private static String CONFIG_PATH = "res/raw/config.properties";

    /**
     * 通过IMSI号获取当前的运营商
     * 
     * @param context
     *            上下文对象
     * @return SIM_CMCC 移动用户 <br />
     *         SIM_UNICOM 联通用户 <br />
     *         SIM_TELCOM 电信用户 <br />
     *         0 未知用户
     */
    public static int getSimType(Context context) {
        // A null subscriber ID and any unlisted prefix both give 0. For example, an ID starting
        // with 46002 matches the first test and returns SIM_CMCC.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (null != imsi) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                Logger.d(TAG, "judgeSimType is cmcc");
                return SIM_CMCC;
            }
            else if (imsi.startsWith("46001")) {
                Logger.d(TAG, "judgeSimType is unicom");
                return SIM_UNICOM;
            }
            else if (imsi.startsWith("46003")) {
                Logger.d(TAG, "judgeSimType is telcom");
                return SIM_TELCOM;
            }
            else {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * 检测指定字符串是否超出长度
     * 
     * @param value
     *            需要检测长度的字符串
     * @param maxLength
     *            长度限制
     * @return -1 空字符串或超长 <br />
     *         0 其他
     */
    public static int checkMaxLength(String value, final int maxLength) {
        // Starts at -1, so the empty case and the too-long case both return -1, and only a length
        // within maxLength sets 0. The literal text "null" counts as empty. For example, "abcd"
        // with maxLength 3 logs and returns -1, while with maxLength 4 it returns 0.
        int ret = -1;
        if (StringUtil.isEmpty(value) || value.equals("null")) {
            return ret;
        }
        if (value.length() > maxLength) {
            Logger.d(TAG, value + "maxLength > " + maxLength);
        }
        else {
            ret = 0;
        }
        return ret;
    }

    public static Bitmap loadBitmap(String path) {
        // Returns null when no file exists at path; BitmapFactory.decodeFile can still return null
        // for a file it cannot decode.
        File file = new File(path);
        if (file.exists()) {
            return BitmapFactory.decodeFile(path);
        }
        else {
            return null;
        }
    }

    /**
     * 将文件流转换为十六进制字符串
     * 
     * @param is
     *            输入流
     * @return HexString
     */
    public static String streamToHex(InputStream is) throws IOException {
        // Reads the whole stream one byte at a time into memory, then hands the bytes to
        // AES.bytesToHex. The stream is not closed here, so the caller still owns it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        String rs = AES.bytesToHex(baos.toByteArray());
        return rs;
    }

    // 1: 无网络 2: 未登录 3: 支付失败
    public static void showToastByCode(final Context context, final int payPlatform) {
        // A null context shows nothing. Codes 1 to 3 each pick a string resource, and any other
        // code only logs.
        if (context != null) {
            switch (payPlatform) {
                case 1:
                    showToast(context, context.getResources()
                            .getString(R.string.toast_no_network));
                    break;
                case 2:
                    showToast(context, context.getResources()
                            .getString(R.string.toast_not_login));
                    break;
                case 3:
                    showToast(context, context.getResources()
                            .getString(R.string.unipay_result_failed));
                    break;
                default:
                    Logger.d(TAG, "runOnUiThread, default case.");
                    break;
            }
        }
    }

    // 弹出统一提示信息
    public static void showToast(final Context context, final String str) {
        // When the plugin's activity is available, the toast is posted to its UI thread, so
        // callers may be on a worker thread. Without an activity, the toast is made on the calling
        // thread, which then has to be one that can show toasts, such as the main thread.
        Activity activity = GamePluginImpl.onSuccess().getActivity();
        if (activity == null) {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    
    private static void copyCacheSdk(Context context, String pluginId, String publicKey) {
        // Removes any existing cache entry named pluginId before copying. An IOException from the
        // copy is logged and swallowed, so callers go on to open whatever file is present.
        File cacheSdkFile = getCacheFile(context, pluginId);
        if (cacheSdkFile.exists()) {
            boolean isDeleteSuc = cacheSdkFile.delete();
            Logger.d(TAG, "copyCacheSdkFile(), cacheSdkFile.delete:" + isDeleteSuc);
        }

        try {
            copyRawToCache(context, "gamesdk", "");
            Logger.d(TAG, "copyCacheSdkFromRaw");
        }
        catch (IOException e) {
            Logger.e(TAG, "copyCacheSdkFile e = " + e.getMessage());
        }
    }
    
    private static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only count bytes each pass so
        // a short last read adds no stale buffer bytes. Neither stream is closed here.
        byte[] buffer = new byte[1024];
        int count = -1;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
    
    // XML特殊字符转义
    public static String escapeXml(String str) {
        // A null input gives an empty string rather than null; each contains check only skips the
        // regex pass when the character is absent.
        if (null != str) {
            if (str.contains("&")) {
                // "&" must be escaped first. Otherwise the "&" in entities added by later steps
                // would be escaped again: "<" would become "&amp;lt;" instead of "&lt;". None of
                // these characters is special in a regex, so replaceAll acts as a literal replace.
                str = str.replaceAll("&", "&amp;");
            }
            if (str.contains(">")) {
                str = str.replaceAll(">", "&gt;");
            }
            if (str.contains("<")) {
                str = str.replaceAll("<", "&lt;");
            }
            if (str.contains("'")) {
                str = str.replaceAll("'", "&apos;");
            }
            if (str.contains("\"")) {
                str = str.replaceAll("\"", "&quot;");
            }
            return str;
        }
        return "";
    }

    /**
     * 弹出toast设置在中心
     * 
     * @param context
     * @param str
     */
    public static void showToastCentered(final Context context, final String str) {
        // Uses the same thread handling as showToast, but centers the toast with no offset.
        Activity activity = GamePluginImpl.onSuccess().getActivity();
        if (activity == null) {
            Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

    }
    
    private static void copyRawToCache(Context context, String pluginId, String publicKey)
            throws IOException {
        // Resolves the raw resource by name at run time and streams it into gamesdk.apk under the
        // cache directory; FileOutputStream replaces any earlier content.
        InputStream is = null;
        OutputStream os = null;
        try {
            Resources r = context.getResources();
            String resFile = "gamesdk";
            int resId = r.getIdentifier(resFile, "raw", context.getPackageName());
            is = r.openRawResource(resId);
            File cacheSdkFile = new File(getCacheSdkDir2(context), "gamesdk.apk");
            os = new FileOutputStream(cacheSdkFile);
            copyStream(is, os);
        }
        finally {
            // Both streams are closed in finally even when the copy throws, and the null checks
            // cover a failure before either one was opened.
            if (is != null) {
                FileUtils.closeQuietly(is);
            }
            if (os != null) {
                FileUtils.closeQuietly(os);
            }
        }
    }

    /**
     * 检查当前网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context != null) {
            return isNetworkConnected(context);
        }
        return false;
    }

    // 获取CacheFile
    private static File getCacheFile(Context context, String name) {
        // The file sits under the cache directory, which getCacheSdkDir2 creates if it is missing;
        // the file itself is not created here.
        return new File(getCacheSdkDir2(context), name);
    }
    
    // 获取包名
    public static String getPackageName(Context ctx) {
        // Returns null for a null context.
        if (ctx == null) {
            return null;
        }
        return ctx.getPackageName();
    }
    
    // XML转义字符还原
    public static String unescapeXml(String str) {
        // Reverses the five entities that escapeXml produces, and returns an empty string for
        // null.
        if (null != str) {
            if (str.contains("&amp;")) {
                str = str.replaceAll("&amp;", "&");
            }

            if (str.contains("&gt;")) {
                str = str.replaceAll("&gt;", ">");
            }

            if (str.contains("&lt;")) {
                str = str.replaceAll("&lt;", "<");
            }

            if (str.contains("&apos;")) {
                str = str.replaceAll("&apos;", "'");
            }

            if (str.contains("&quot;")) {
                str = str.replaceAll("&quot;", "\"");
            }
            return str;
        }
        return "";
    }
    
    /**
     * 获取应用名称
     * 
     * @param ctx
     * @return AppName
     */
    public static String getAppName(Context ctx) {
        // Returns null for a null context and an empty string when the lookup throws
        // UnsupportedOperationException.
        String appName = null;
        try {
            if (ctx == null) {
                return null;
            }
            appName = (String) ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo());
        }
        catch (UnsupportedOperationException e) {
            Logger.d(TAG, "e = " + e.getMessage());
            appName = "";
        }
        return appName;
    }
    
    /**
     * 获取电话号码
     * 
     * @param ctx
     * @return
     */
    public static String getPhoneNumber(Context ctx) {
        // Gives an empty string instead of null both for a null context and when getLine1Number
        // returns null.
        if (ctx == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        return number == null ? "" : number;
    }
    
    /**
     * 获取版本名称
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays null when the context is null or the package lookup fails.
        String versionName = null;
        if (context != null) {
            PackageManager pManager = context.getPackageManager();
            String pName = context.getPackageName();
            try {
                PackageInfo pInfo = pManager.getPackageInfo(pName, 0);
                versionName = pInfo.versionName;
            } catch (NameNotFoundException e) {
                Logger.e(TAG, "e = " + e.getMessage());
            }
        }
        return versionName;
    }
    /**
     * 获取版本号
     * 
     * @param context
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the context is null or the package lookup fails.
        int versionCode = -1;
        if (context != null) {
            PackageManager pManager = context.getPackageManager();
            String pName = context.getPackageName();
            try {
                PackageInfo pInfo = pManager.getPackageInfo(pName, 0);
                versionCode = pInfo.versionCode;
            } catch (NameNotFoundException e) {
                Logger.e(TAG, "e = " + e.getMessage());
            }
        }
        return versionCode;
    }
	
	/**
     * 获取当前应用的签名摘要(SHA256)
     *
     * @param context
     * @return返回签名摘要数据,返回null说明未成功获取
     */
    public static byte[] getAppSignature(Context context) {
        // Only the first signer is used. The result is null for a null context or a package that
        // is not found; otherwise it is whatever Sha256.digestByOriginal returns for that signer's
        // encoded bytes.
        byte[] signatureDigest = null;
        if (context != null) {
            PackageManager pManager = context.getPackageManager();
            String pName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pManager.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
                Signature signature = packageInfo.signatures[0];
                Sha256 sha256 = new Sha256();
                signatureDigest = sha256.digestByOriginal(signature.toByteArray());
            } catch (NameNotFoundException ex) {
                Logger.e(TAG, "getAppSignatures Exception : " + ex.getMessage());
            }
        }
        return signatureDigest;
    }
    
    
    
    // 0: WIFI, 1: 其他
    public static int getNetworkType(Context context) {
        // Only an active Wi-Fi network gives 0. Mobile, other types, no active network, a null
        // context or a missing ConnectivityManager all give 1.
        if (context == null) {
            return 1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return 1;
    }

    
    public static ArrayList<String> readChannelConfig(Context context) {
        // Refreshes the cached jar first, so every call copies the raw resource again before
        // reading it.
        copyCacheSdk(context, "gamesdk", "");
        String filePath = getCacheFile(context, "gamesdk.apk").getAbsolutePath();
        Logger.d(TAG, "readConfig filePath = " + filePath);
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        JarFile jf = null;
        ArrayList<String> channelList = new ArrayList<String>();
        byte[] bs = new byte[1024];

        Properties prop = new Properties();

        try {
            // A missing config entry returns null rather than an empty list; finally still runs on
            // that early return and closes the jar.
            jf = new JarFile(filePath);
            ZipEntry zipEntry = jf.getEntry(CONFIG_PATH);
            if (zipEntry != null) {
                is = jf.getInputStream(zipEntry);
            }
            if (is != null) {
                baos = new ByteArrayOutputStream();
            }
            else {
                return null;
            }

            // 读取加密的配置内容
            int count = bs.length;
            while ((count = is.read(bs)) > 0) {
                baos.write(bs, 0, count);
            }
            // The whole entry is decrypted in one piece, then the plaintext is parsed as a
            // properties file. On success the list holds exactly one element, which is null if the
            // channel key is absent.
            byte[] bytes = AES.aes128decrypt2Byte(baos.toByteArray(), AESKEY.getKey2());
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            prop.load(bais);
            String channel = prop.getProperty("channel");
            Logger.d(TAG, "readConfig channel = " + channel);
            channelList.add(channel);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        catch (InvalidKeyException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        catch (NoSuchPaddingException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        catch (IllegalBlockSizeException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        catch (BadPaddingException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        catch (IOException e) {
            Logger.e(TAG, "readConfig e = " + e.getMessage());
        }
        finally {
            // The jar gets its own try because its close can throw. baos and is are then closed
            // quietly, and is may still be null here.
            try {
                if (jf != null) {
                    jf.close();
                }
            }
            catch (IOException e) {
                Logger.e(TAG, "readConfig e = " + e.getMessage());
            }
            FileUtils.closeQuietly(baos);
            FileUtils.closeQuietly(is);
        }
        return channelList;
    }
    
	/**
	 * Follows the same copy, open, read and decrypt steps as readChannelConfig, but returns the
	 * SubProjectID property. The result is null when the entry is missing, any step fails, or the
	 * key is absent.
	 */
	public static String readSubProjectId(Context context) {
        copyCacheSdk(context, "gamesdk", "");
        String filePath = getCacheFile(context, "gamesdk.apk").getAbsolutePath();
        Logger.d(TAG, "readConfig filePath = " + filePath);
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        JarFile jf = null;
        byte[] bs = new byte[1024];
        String subProjectId = null;

        Properties prop = new Properties();

        try {
            jf = new JarFile(filePath);
            ZipEntry zipEntry = jf.getEntry(CONFIG_PATH);
            if (zipEntry != null) {
                is = jf.getInputStream(zipEntry);
            }
            if (is != null) {
                baos = new ByteArrayOutputStream();
            }
            else {
                return null;
            }

            // 读取加密的配置内容
            int count = bs.length;
            while ((count = is.read(bs)) > 0) {
                baos.write(bs, 0, count);
            }
            byte[] bytes = AES.aes128decrypt2Byte(baos.toByteArray(), AESKEY.getKey2());
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            prop.load(bais);
            subProjectId = prop.getProperty("SubProjectID");
        }
        catch (IOException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        catch (InvalidKeyException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        catch (NoSuchPaddingException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        catch (IllegalBlockSizeException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        catch (BadPaddingException e) {
            Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
        }
        finally {
            try {
                if (jf != null) {
                    jf.close();
                }
            }
            catch (IOException e) {
                Logger.e(TAG, "readSubProjectIdConfig e = " + e.getMessage());
            }
            FileUtils.closeQuietly(baos);
            FileUtils.closeQuietly(is);
        }
        return subProjectId;
    }
    
    private static boolean isNetworkConnected(Context context) {
        // Starts true and is cleared by any failing check: no ConnectivityManager, no active
        // network, or a network that is not available or not connected or connecting. A network
        // that is still connecting counts as connected.
        boolean result = true;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            result = false;
        }
        else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnectedOrConnecting()) {
                result = false;
            }
        }
        return result;
    }
    
    // 获取缓存目录
    private static File getCacheSdkDir2(Context context) {
        // Creates plugin/cache on first use. A mkdirs failure is only logged, so the returned File
        // may not exist.
        File dir = new File(getPluginBaseDir2(context), "cache");
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            Logger.d(TAG, "getCacheSdkDir(), dir.mkdirs:" + success);
        }
        return dir;
    }
    
    private static File getPluginBaseDir2(Context context) {
        // getDir already creates the private directory if needed, so the mkdirs branch only runs
        // if it is still absent, and its result is only logged.
        File dir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            Logger.d(TAG, "getPluginBaseDir(), dir.mkdirs:" + success);
        }
        return dir;
    }
}
