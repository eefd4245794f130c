/*
 * Stores SDK session, account, billing, tracing and configuration values in one private
 * SharedPreferences file through paired static getters and setters, each keyed by one of the
 * string constants below. Given a non-null Context, each method reopens that file and assigns the
 * handle to the shared static field, so no setup call is needed first and the field only holds the
 * most recent handle. The session ID, app key, init app ID, auto-login password and Facebook
 * auto-login token pass through the crypt service from AbilityServiceFactory, so what sits in the
 * file is that service's output, which the matching getter decrypts. setCheckSubscribe instead
 * hex-encodes AES.aes128encrypt output, and setPhoneNumber, setSessionID, setLoginAccount and
 * setLoginStatus also push the new value out to HttpHeadConfig, DataReportUtils or the common
 * service.
 */
package com.sdk.plugable.ability.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.common.CommCallback;
import com.elrotec.plugable.api.common.CommonServiceFacory;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.support.DataReportUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Static store for SDK session and configuration values. Every method opens the
 * private preferences file named by SESSION, and each key constant below is the exact name the
 * value is persisted under. Getters return a fixed fallback when the context is null. Setters do
 * nothing when the context is null.
 */
public class SDKSharePreference
{
	/**
	 * Each method reassigns this from its own Context before reading or writing, so between calls
	 * it holds only the last handle fetched and nothing depends on it being set in advance.
	 */
	private static SharedPreferences sessionSharePreferences;

	/**
	 * Log tag for the debug and error lines this class writes through Logger.
	 */
	private static final String TAG = "SDKSharePreference";

	/**
	 * getDownloadNums falls back to 1 when this key is absent but returns 0 when the context is
	 * null, so the two fallbacks differ.
	 */
	private static final String DOWNLOAD_NUMS = "download_nums";

	/**
	 * Read back with Configuration.ORIENTATION_LANDSCAPE as the fallback when absent.
	 */
	private static final String SCREEN_ORIENTATION = "screenOrientation";

	private static final String RESOLUTION = "resolution";

	/**
	 * LOGIN_MODE, PAY_MODE, PPD_MODE and PAY_CONFIRM hold ints that read as 0 both when absent and
	 * when the context is null.
	 */
	private static final String LOGIN_MODE = "loginmode";

	private static final String PAY_MODE = "paymode";

	private static final String PPD_MODE = "ppdmode";

	private static final String PAY_CONFIRM = "payconfirm";

	/**
	 * Holds the DEBUG or RELEASE string; getRunMode returns RELEASE when it is absent, and any
	 * other stored string is returned unchanged.
	 */
	private static final String RUNMODE = "runmode";

	/* 获取加密手机号码的URL */
	private static final String URL_TOGETMSISDN = "urlToGetMSISDN";

	/* 应用程序安装状态 */
	private static final String CPI_ISFIRST_USE = "cpiisfirstuse";

	/**
	 * Read with a false fallback, so an install counts as not initialised until setIsInit stores
	 * true.
	 */
	private static final String ISINIT = "isinit";

	/**
	 * Read with a true fallback, so a fresh install reports first use until setIsFirstUse stores
	 * false.
	 */
	private static final String ISFIRST_USE = "isfirstuse";

	/**
	 * Written with apply() by setPhoneNumber, which also forwards the number to HttpHeadConfig
	 * and, when trial is supported, to the common service.
	 */
	private static final String PHONENUMBER = "phoneNumber";

	/**
	 * Holds the crypt service's encryption of the session ID rather than the plain value, so read
	 * it only through getSessionID.
	 */
	private static final String SESSION_ID = "sessionId";

	/**
	 * Int flag read with a 0 fallback; setIsVIP and getIsVip log each value they write or read.
	 */
	private static final String IS_VIP = "is_vip";

	/**
	 * Stored exactly as given, with no encryption, unlike SESSION_ID.
	 */
	private static final String AUTH_TOKEN = "auth_token";

	private static final String AUTHSUB_EXPIRE_TIME = "authSubExpireTime";

	private static final String VIP_TYPE = "vip_type";

	private static final String VIP_PACKAGE_ID = "vip_package_id";

	private static final String VIP_PACKAGE_NAME = "vip_package_name";

	/**
	 * Read with a true fallback when absent.
	 */
	private static final String CHECK_UPDATE_START = "checkupdatestart";

	/**
	 * setCheckSubscribe stores hex text of AES.aes128encrypt output under AESKEY.getKey1(), and
	 * getCheckSubscribe hands the stored text to the crypt service's decryptAES.
	 */
	private static final String CHECK_SUBSCRIBE= "checkSubscribe";

	/**
	 * Holds a LoginStatus name as text; absent reads as LoginStatus.NotLogin.
	 */
	private static final String LOGIN_STATUS = "loginstatus";

	private static final String ACCOUNT = "account";

	private static final String CLIENT_ID = "clientID";

	private static final String PROVIDEID = "provideId";

	private static final String CHANNEL = "channel";

	private static final String COUNTRY = "Country";

	private static final String COUNTRYACRONYM = "countryAcronym";

	private static final String ISCOMMON_FLAG = "commonflag";

	/**
	 * Holds the crypt service's encryption of the app key; setAppKey encrypts and getAppKey
	 * decrypts.
	 */
	private static final String SDK_APPKEY = "sdkappkey";

	/**
	 * Stored in plain text, while the separate INIT_APPID key holds an encrypted value.
	 */
	private static final String SDK_APPID = "sdkappid";

	private static final String SP_ID = "spid";

	private static final String SESSION_EXPIRES = "sessionExpires";

	private static final String SP_IMPSWORD = "spimpsword";

	/**
	 * Written with putLong; SharedPreferences throws ClassCastException when a key is read with a
	 * getter of another type, so keep getLong for this and for TRACE_EXPIRES.
	 */
	private static final String EXPIRES_TIME = "expiresTime";

	private static final String NONCE = "nonce";

	private static final String AUTO_LOGIN_ACCOUNT = "autoLoginAccount";

	/**
	 * Holds the crypt service's encryption of the auto-login password, unlike SP_IMPSWORD which is
	 * stored as given.
	 */
	private static final String AUTO_LOGIN_IMPSWORD = "autoLoginImpsword";

	// 记录应用程序是否正常退出
	private static final String IS_NORMAL_EXIT = "isNormalExit";

	/**
	 * Key names are case-sensitive, so this one and TRACE_TIME must be used exactly as spelled,
	 * mixed case included.
	 */
	private static final String TRACE_EXPIRES = "Trace_expires";

	private static final String SP_PHONENUMBER = "spPhoneNumber";

	private static final String SDK_ACCOUNT = "sdkAccount";

	// trac间隔时间
	private static final String TRACE_TIME = "Trace_Time";

	/**
	 * Name of the one preferences file every method opens in MODE_PRIVATE; changing it, or any key
	 * string, leaves earlier stored values unreachable.
	 */
	private static final String SESSION = "session";

	private static final String UUIDIMEI = "uuidimei";

	/**
	 * Int policy read with a 0 fallback.
	 */
	private static final String AUTOLOGIN_FAILURE_POLICY = "autoLoginFail_policy";

	// 开关跟踪
	private static final String IS_TRACE = "isTrace";

	/**
	 * Stored exactly as given, with no encryption.
	 */
	private static final String O_AUTH_TOKEN = "oAuthToken";

	private static final String AUTH_ACCOUNT = "authAccount";

	/**
	 * Timestamp kept as a string; no parsing happens in this class.
	 */
	private static final String SKU_REQUEST_TIMESTAMP = "SkuRequest_timeStamp";

	/**
	 * Holds a single comma-separated string; the getter's fallback is "10,15,30,60,120,180" and
	 * splitting it is left to callers.
	 */
	private static final String QUERY_INTERVALS = "queryIntervals";

	/**
	 * Kept as a string; the getter's fallback is "3600".
	 */
	private static final String MAX_QUERY_INTERVAL = "maxQueryInterVal";

	private static final String AD_TIMESTAMP = "adTimeStamp";

	/* 获取取消订阅模式 */
	private static final String UNSUBVIPMODEL = "unsubvipModel";

	/* 取登录的账号类型 */
	private static final String ACCOUNT_TYPE = "loginAccountType";

	/**
	 * Written with apply() rather than commit(), so the disk write finishes in the background.
	 */
	private static final String INIT_UPDATE_TIME = "INIT_UPDATE_TIME";

	/* SDK域名 */
	private static final String HOSTING_URL = "hostingUrl";

	/* 初始化MSISDN */
	private static final String INIT_MSISDN = "init_msisdn";

	/* 初始化autologin_token */
	private static final String INIT_AUTOLOGIN_TOKEN = "init_autologin_token";

	/* 初始化autologin_expires */
	private static final String INIT_AUTOLOGIN_EXPIRES = "init_autologin_expires";

	/* 初始化的appid */
	private static final String INIT_APPID = "initappid";

	/* 短信日期 */
	private static final String SMS_DATE = "sms_date";

	/**
	 * Plain string key with an empty-string fallback.
	 */
	private static final String GSTORE_PACKAGENAME = "gstorePackageName";

	/**
	 * Plain string key with an empty-string fallback.
	 */
	private static final String SP_KEYVALUE = "spKeyValue";

	/* 是否需要开启游戏强制升级后冷启动游戏 */
	private static final String DYNAMIC_FORCEUPGRADE_RESTART = "dynamicforceupgraderestart";

	/* HWID SDK登录用ID */
	private static final String HWID_SDK_LOGIN_USERID = "hwid_sdk_login_userid";

	/* HWID SDK登录用AccountName */
	private static final String HWID_SDK_LOGIN_ACCOUNT_NAME = "hwid_sdk_login_account_name";

	/**
	 * Holds the crypt service's encryption of the token; setFaceBookAutoLoginToken encrypts and
	 * getFaceBookAutoLoginToken decrypts.
	 */
	private static final String FACEBOOK_AUTO_LOGIN_TOKEN = "facebook_autoLogin_token";

	/* 应用程序发布Release模式,Debug模式 */
	public static final String DEBUG = "debug";

	/* Release发布模式 */
	public static final String RELEASE = "release";

	/* 登录的账号类型 */
	public static final int LOGIN_ACCOUNT_TYPE = 1;

	/**
	 * These three sit alongside LOGIN_ACCOUNT_TYPE as the values 1 to 4; getLoginAccountType
	 * returns -1 when none is stored, which differs from all four.
	 */
	public static final int LOGIN_EX_TYPE = 2;

	public static final int LOGIN_FACEBOOK_TYPE = 3;

	public static final int LOGIN_HWID_TYPE = 4;

	/**
	 * 获取上次接受广告的时间戳
	 */
	public static String getADTimeStamp(Context context) {
		// The assignment inside the ternary stores the handle in the static field and reads from
		// it in one expression; a null context yields "" without opening the file.
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(AD_TIMESTAMP, "");
	}

	/**
	 * 获取应用程序下载次数
	 */
	public static int getDownloadNums(Context context) {
		// Null context gives 0 and a missing key gives 1, so a caller seeing 0 knows either the
		// context was null or 0 was stored.
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(DOWNLOAD_NUMS, 1);
	}

	/**
	 * 获取屏幕方向
	 */
	public static int getScreenOrientation(Context context) {
		// The null-context value 2 equals Configuration.ORIENTATION_LANDSCAPE, so both fallbacks
		// report landscape.
		return context == null ? 2 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(SCREEN_ORIENTATION,
				Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * 获取客户端的分辨率
	 */
	public static String getResolution(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(RESOLUTION, "");
	}

	 /**
     * 获取登录模式
     */
    public static int getLoginMode(Context context)
    {
        // Returns 0 for a null context and for an absent key alike.
        return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getInt(LOGIN_MODE,0);
    }

    /**
     * 获取计费模式
     */
    public static int getPayMode(Context context)
    {
        // Returns 0 for a null context and for an absent key alike.
        return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getInt(PAY_MODE,0);
    }

    /**
     * 获取应用程序计费模式
     */
    public static int getppdMode(Context context)
    {
        // Returns 0 for a null context and for an absent key alike.
        return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getInt(PPD_MODE,0);
    }

    /**
     * 获取Pay确认
     */
    public static int getPayConfirm(Context context)
    {
        // Returns 0 for a null context and for an absent key alike.
        return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getInt(PAY_CONFIRM,0);
    }

    /**
     * 获取发布模式
     */
    public static String getRunMode(Context context)
    {
        // RELEASE is returned both for a null context and for an absent key.
        return context == null ? RELEASE : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getString(RUNMODE, RELEASE);
    }

    /**
     * 获取加密手机号码的URL
     */
    public static String geturlToGetMSISDN(Context context)
    {
        // Empty string for a null context or an absent key.
        return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
                SESSION, Context.MODE_PRIVATE)).getString(URL_TOGETMSISDN, "");
    }

	/**
	 * Defaults to true, both when the context is null and when the key is absent; only a non-null
	 * context logs the value read.
	 */
	public static boolean getCPIIsFirstUse(Context context) {
		boolean isfirst = true;
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isfirst = sessionSharePreferences.getBoolean(CPI_ISFIRST_USE, true);
			Logger.d(TAG, "getCPIIsFirstUse " + "isfirst = " + isfirst);
		}
		return isfirst;
	}

	/**
	 * Defaults to false for a null context or absent key, so callers see not-initialised until
	 * setIsInit stores true.
	 */
	public static boolean getIsInit(Context context) {
		boolean isinit = false;
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isinit = sessionSharePreferences.getBoolean(ISINIT, false);
		}
		return isinit;
	}

	/**
	 * Defaults to true for a null context or absent key; the value read is logged only when the
	 * context is non-null.
	 */
	public static boolean getIsFirstUse(Context context) {
		boolean isfirst = true;
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isfirst = sessionSharePreferences.getBoolean(ISFIRST_USE, true);
			Logger.d(TAG, "getIsFirstUse " + "isfirst = " + isfirst);
		}
		return isfirst;
	}

	/**
	 * Reads PHONENUMBER; getSPPhoneNumber reads a separate key, so the two numbers are stored
	 * independently.
	 */
	public static String getPhoneNumber(Context context) {
		return context == null ? ""
				: (sessionSharePreferences = context.getSharedPreferences(SESSION,
						Context.MODE_PRIVATE)).getString(PHONENUMBER, "");
	}

	/**
	 * Reads SP_PHONENUMBER, which only setSPPhoneNumer writes and which carries none of
	 * setPhoneNumber's side effects.
	 */
	public static String getSPPhoneNumber(Context context) {
		return context == null ? ""
				: (sessionSharePreferences = context.getSharedPreferences(SESSION,
						Context.MODE_PRIVATE)).getString(SP_PHONENUMBER, "");
	}

	/**
	 * Null context returns "" without calling the crypt service; otherwise the stored ciphertext
	 * is decrypted.
	 */
	public static String getSessionID(Context context) {
		if (null == context) {
			return "";
		}
		//decrypt
		String sessionID = (sessionSharePreferences = context.getSharedPreferences(SESSION,
				Context.MODE_PRIVATE)).getString(SESSION_ID, "");
		// When the key is absent the empty default is passed to decryptAES, and the result is
		// whatever the crypt service returns for that input.
		return AbilityServiceFactory.getInstance().getCryptService().decryptAES(sessionID);
	}
	
	/**
	 * Returns the stored int flag, or 0 for a null context or absent key, logging the value only
	 * when read from the file.
	 */
	public static int getIsVip(Context context)
	{
		int isVip = 0;
		if(context != null)
		{
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isVip = sessionSharePreferences.getInt(IS_VIP, 0);
			Logger.d(TAG, "getIsVip = " + isVip);
		}
		return isVip;
	}
	
	/**
	 * Returns the token as stored, since setAuthToken writes it without encryption.
	 */
	public static String getAuthToken(Context context)
	{
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(AUTH_TOKEN, "");
	}
	
	/**
	 * The expiry is kept as a string; no conversion happens here.
	 */
	public static String getAuthSubExpireTime(Context context)
	{
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(AUTHSUB_EXPIRE_TIME, "");
	}
	
	/**
	 * Returns 0 for a null context or absent key and logs the value read otherwise.
	 */
	public static int getVipType(Context context)
	{
		int vipType = 0;
		if(context != null)
		{
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			vipType = sessionSharePreferences.getInt(VIP_TYPE, 0);
			Logger.d(TAG, "vipType = " + vipType);
		}
		return vipType;
	}
	
	/**
	 * Returns "" for a null context or absent key and logs the value read otherwise.
	 */
	public static String getVipPackageID(Context context)
	{
		String vipPackagid = "";
		if(context != null)
		{
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			vipPackagid = sessionSharePreferences.getString(VIP_PACKAGE_ID, "");
			Logger.d(TAG, "vipPackagid = " + vipPackagid);
		}
		return vipPackagid;
	}
	
	/**
	 * Returns "" for a null context or absent key and logs the value read otherwise.
	 */
	public static String getVipPackageName(Context context)
	{
		String vipPackageName = "";
		if(context != null)
		{
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			vipPackageName = sessionSharePreferences.getString(VIP_PACKAGE_NAME, "");
			Logger.d(TAG, "vipPackageName = " + vipPackageName);
		}
		return vipPackageName;
	}

	/**
	 * Defaults to true for a null context or absent key.
	 */
	public static boolean getIsCheckUpdateStart(Context context) {
		boolean isCheckUpdateStart = true;
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isCheckUpdateStart = sessionSharePreferences.getBoolean(CHECK_UPDATE_START, true);
		}
		return isCheckUpdateStart;
	}

	/**
	 * Null context returns "" at once; otherwise the stored text is logged before being passed to
	 * decryptAES.
	 */
	public static String getCheckSubscribe(Context context) {
		String checkSubscribe = "";
		if (context == null) {
			return checkSubscribe;
		}
		else
		{
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			String temp = sessionSharePreferences.getString(CHECK_SUBSCRIBE, "");
			Logger.d(TAG,"CHECK_SUBSCRIBE AES checkSubscribe= "+ temp);
			// The result is whatever decryptAES returns for the stored text, including for the
			// empty default when nothing was stored.
			checkSubscribe = AbilityServiceFactory.getInstance().getCryptService().decryptAES(temp);
		}
		return checkSubscribe;
	}

	/**
	 * Starts from LoginStatus.NotLogin's name, which is returned for a null context and is also
	 * the fallback when the key is absent.
	 */
	public static String getPreferencesLoginStatus(Context context) {
		String loginStatus = LoginStatus.NotLogin.toString();
		if (context == null) {
			return loginStatus;
		} else {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			String temp = sessionSharePreferences.getString(LOGIN_STATUS,
					LoginStatus.NotLogin.toString());
			// Calling toString on a String returns the same object, so this just copies the
			// reference.
			loginStatus = temp.toString();
		}
		return loginStatus;
	}

	/**
	 * Returns the account as stored by setLoginAccount, or "" when absent.
	 */
	public static String getLoginAccount(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(ACCOUNT, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getClientID(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(CLIENT_ID, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getProvideId(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(PROVIDEID, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getChannel(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(CHANNEL, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getUuidImei(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(UUIDIMEI, "");
	}

	/**
	 * Reads the "Country" key, whose capital C must match exactly.
	 */
	public static String getCountry(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(COUNTRY, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getCountryAcronym(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(COUNTRYACRONYM, "");
	}

	/**
	 * The local named isfirst holds the ISCOMMON_FLAG int, which is 0 for a null context or absent
	 * key.
	 */
	public static int getIsCommonFlag(Context context) {
		int isfirst = 0;
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			isfirst = sessionSharePreferences.getInt(ISCOMMON_FLAG, 0);
		}
		return isfirst;
	}

	/**
	 * Null context returns "" without calling the crypt service; otherwise the stored ciphertext
	 * is decrypted.
	 */
	public static String getAppKey(Context context) {
		if (null == context) {
			return "";
		}
		//decrypt
		String appKey = (sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE))
				.getString(SDK_APPKEY, "");
		// The stored value is the crypt service's output from setAppKey, so decryptAES turns it
		// back into the key.
		return AbilityServiceFactory.getInstance().getCryptService().decryptAES(appKey);
	}

	/**
	 * Returns early on a null context, then commits the user ID synchronously.
	 */
	public static void setHWIDSDKLoginUserID(Context context,String userId){
		if(null==context){
			return;
		}
		sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
		Editor editor = sessionSharePreferences.edit();
		editor.putString(HWID_SDK_LOGIN_USERID, userId);
		editor.commit();
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getHWIDSDKLoginUserID(Context context){
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(HWID_SDK_LOGIN_USERID, "");
	}

	/**
	 * Returns early on a null context, then commits the account name synchronously.
	 */
	public static void setHwidSdkLoginAccountName(Context context,String accountName){
		if(null==context){
			return;
		}
		sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
		Editor editor = sessionSharePreferences.edit();
		editor.putString(HWID_SDK_LOGIN_ACCOUNT_NAME, accountName);
		editor.commit();
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getHwidSdkLoginAccountName(Context context){
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(HWID_SDK_LOGIN_ACCOUNT_NAME, "");
	}


	/**
	 * Returns the plain-text app ID, unlike getInitAppID which decrypts.
	 */
	public static String getAppID(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SDK_APPID, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getSpID(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SP_ID, "");
	}

	/**
	 * Returns 0 for a null context or absent key.
	 */
	public static int getSessionExpires(Context context) {
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(SESSION_EXPIRES, 0);
	}

	/**
	 * Returns the value as stored, since setSpPassword writes it without encryption.
	 */
	public static String getSpPassword(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SP_IMPSWORD, "");
	}

	/**
	 * Returns 0 for a null context or absent key; the value must have been written with putLong.
	 */
	public static long getExpiresTime(Context context) {
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getLong(EXPIRES_TIME, 0);
	}

	/**
	 * Returns 0 for a null context or absent key; the value must have been written with putLong.
	 */
	public static long getTraceExpires(Context context) {
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getLong(TRACE_EXPIRES, 0);
	}

	/**
	 * A missing key yields 60 but a null context yields 0, so the two fallbacks differ.
	 */
	public static int getTraceTime(Context context) {
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(TRACE_TIME, 60);
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getNonce(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(NONCE, "");
	}

	/**
	 * Returns the account as stored, without decryption, unlike the matching password getter.
	 */
	public static String getAutoLoginAccount(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(AUTO_LOGIN_ACCOUNT, "");
	}

	/**
	 * Null context returns "" without calling the crypt service; otherwise the stored ciphertext
	 * is decrypted.
	 */
	public static String getAutoLoginPassword(Context context) {
		return context == null ? "" : AbilityServiceFactory.getInstance().getCryptService().decryptAES(
				(sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(AUTO_LOGIN_IMPSWORD, ""));
	}

	/**
	 * False for a null context and for an absent key alike.
	 */
	public static boolean getIsNormalExit(Context context) {
		return context == null ? false : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getBoolean(IS_NORMAL_EXIT, false);
	}

	/**
	 * Returns a boxed Boolean, but both branches produce a primitive, so the result is never null.
	 */
	public static Boolean getIsTrace(Context context) {
		if (context == null) {
			return false;
		} else {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			boolean isTrace = sessionSharePreferences.getBoolean(IS_TRACE, false);
			Logger.d(TAG, "getIsTrace = " + isTrace);
			return isTrace;
		}
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getOAuthToken(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(O_AUTH_TOKEN, "");
	}

	/**
	 * A null context gives "" instead of the "3600" fallback, and Integer.parseInt throws
	 * NumberFormatException on "".
	 */
	public static String getMaxQueryInterval(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(MAX_QUERY_INTERVAL, "3600");
	}

	/**
	 * A null context gives "" instead of the six-value list; with no stored key the list comes
	 * back as one comma-separated string.
	 */
	public static String getQueryInterval(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(QUERY_INTERVALS, "10,15,30,60,120,180");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getSkuTimeStamp(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SKU_REQUEST_TIMESTAMP, "");
	}

	// 获取取消订阅模式
	public static int getUnSubVipModel(Context context) {
		// Returns 1 for a null context and for an absent key alike.
		return context == null ? 1 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(UNSUBVIPMODEL, 1);
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getUpdateTime(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(INIT_UPDATE_TIME, "");
	}

	// 获取登录的账号类型
	public static int getLoginAccountType(Context context) {
		// Returns -1 for a null context or absent key, a value none of the LOGIN_*_TYPE constants
		// use.
		return context == null ? -1 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(ACCOUNT_TYPE, -1);
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getHostingUrl(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(HOSTING_URL, "");
	}

	/* 初始化MSISDN */
	public static String getInitMsisdn(Context context) {
		// Empty string for a null context or absent key.
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(INIT_MSISDN, "");
	}

	/* 初始化autologin_token */
	public static String getInitAutoLoginToken(Context context) {
		// Empty string for a null context or absent key; stored without encryption.
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(INIT_AUTOLOGIN_TOKEN, "");
	}

	/* 初始化autologin_expires */
	public static int getInitAutoLoginExpires(Context context) {
		// Returns 0 for a null context or absent key.
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(INIT_AUTOLOGIN_EXPIRES, 0);
	}

	/**
	 * The local named spId holds the ciphertext of the init app ID, decrypted before it is
	 * returned; a null context returns "" without decryption.
	 */
	public static String getInitAppID(Context context) {
		if (null == context) {
			return "";
		}
		//decrypt
		String spId = (sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE))
				.getString(INIT_APPID, "");
		return AbilityServiceFactory.getInstance().getCryptService().decryptAES(spId);
	}

	/* 自动登录失败策略 */
	public static int getAutoLoginFailPolicy(Context context) {
		// Returns 0 for a null context or absent key.
		return context == null ? 0 : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getInt(AUTOLOGIN_FAILURE_POLICY, 0);
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getSMSDate(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SMS_DATE, "");
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getSPKeyValue(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(SP_KEYVALUE, "");
	}

	/**
	 * A null context returns true while an absent key returns false, so a pending restart is
	 * reported without a stored flag only on the null-context path.
	 */
	public static boolean getIsNeedDynamicForceUpgrade(Context context) {
		return context == null ? true : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getBoolean(DYNAMIC_FORCEUPGRADE_RESTART, false);
	}

	/**
	 * Null context returns "" without calling the crypt service; otherwise the stored ciphertext
	 * is decrypted.
	 */
	public static String getFaceBookAutoLoginToken(Context context) {
		if (null == context) {
			return "";
		}
		//decrypt
		String faceBookLoginToken = (sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE))
				.getString(FACEBOOK_AUTO_LOGIN_TOKEN, "");
		return AbilityServiceFactory.getInstance().getCryptService().decryptAES(faceBookLoginToken);
	}

	/**
	 * Empty string for a null context or absent key.
	 */
	public static String getGstorePackageName(Context context) {
		return context == null ? "" : (sessionSharePreferences = context.getSharedPreferences(
				SESSION, Context.MODE_PRIVATE)).getString(GSTORE_PACKAGENAME, "");
	}

	/**
	 * commit() writes to disk on the calling thread and returns a success flag, which this setter
	 * and the ones after it ignore.
	 */
	public static void setCPIIsFirstUse(Context context, boolean isfirst) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(CPI_ISFIRST_USE, isfirst);
			editor.commit();
		}
	}

	/**
	 * Committed synchronously, so getIsInit sees the new value as soon as this returns.
	 */
	public static void setIsInit(Context context, boolean isInit) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(ISINIT, isInit);
			editor.commit();
		}
	}

	/**
	 * Committed synchronously; getIsFirstUse reads the same key.
	 */
	public static void setIsFirstUse(Context context, boolean isfirst) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(ISFIRST_USE, isfirst);
			editor.commit();
		}
	}

	/**
	 * Stores the number, then sets the HTTP user-id header, then, when the plugin supports trial,
	 * adds it to the common service's init parameters.
	 */
	public static void setPhoneNumber(Context context, String phonenumber) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(PHONENUMBER, phonenumber);
			// apply() makes the value visible to later getters at once while the disk write
			// finishes in the background.
			editor.apply();
			HttpHeadConfig.setX_hw_user_id(phonenumber);

			// Only with trial support is the number also forwarded; otherwise the method ends
			// after the header update.
			if (GamePluginImpl.onSuccess().isSupportTrial()) {
				Map<String, String> initParams = new HashMap<String, String>();
				Logger.d(TAG, "CommonInit " + "| phoneNumber = " + phonenumber);
				// The number goes to the common service under this header-style key name.
				initParams.put("x-hw-g-userId", phonenumber);
				Map<String, String> medialParams = new HashMap<String, String>();
				// Both callbacks are empty, so a failure to add the parameters is neither logged
				// nor retried, and the number stays stored.
				CommonServiceFacory.getInstance().getCommonService()
						.addInitParams(GamePluginImpl.onSuccess().getContext2(), 1, 
										initParams, medialParams, new CommCallback<Object>() {
											@Override
											public void Failure(int code, Object obj) {
										}

											@Override
											public void Success(int code, Object obj) {
										}
									});
			}
		}
	}

	/**
	 * Commits the token as given, with no encryption.
	 */
	public static void setAuthToken(Context context, String authToken) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(AUTH_TOKEN, authToken);
			editor.commit();
		}
	}

	/**
	 * Commits the expiry string as given.
	 */
	public static void setAuthSubExpireTime(Context context, String AuthSubExpireTime) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(AUTHSUB_EXPIRE_TIME, AuthSubExpireTime);
			editor.commit();
		}
	}

	/**
	 * Logs the flag, then commits it synchronously.
	 */
	public static void setIsVIP(Context context, int isVIP) {
		if (context != null) {
			Logger.d(TAG, "isVIP = " +isVIP);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(IS_VIP, isVIP);
			editor.commit();
		}
	}

	/**
	 * Stores the session ID encrypted, then, when the plugin supports trial, forwards the plain
	 * value to the common service.
	 */
	public static void setSessionID(Context context, String sessionID) {
		if (context != null) {
			Logger.d(TAG, "setSessionID");
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			// encrypt
			editor.putString(SESSION_ID, AbilityServiceFactory.getInstance().getCryptService().encryptAES(sessionID));
			// apply() leaves the disk write to the background; later getters still see the new
			// value at once.
			editor.apply();

			if (GamePluginImpl.onSuccess().isSupportTrial()) {
				Map<String, String> initParams = new HashMap<String, String>();
				Logger.d(TAG, "CommonInit " + "| token");
				// The plain session ID is sent here, not the ciphertext stored above.
				initParams.put("x-hw-g-loginToken", sessionID);
				Map<String, String> medialParams = new HashMap<String, String>();
				// Both callbacks are empty, so the outcome of adding the parameters is ignored.
				CommonServiceFacory.getInstance().getCommonService()
						.addInitParams(GamePluginImpl.onSuccess().getContext2(), 1, 
										initParams, medialParams, new CommCallback<Object>() {
											@Override
											public void Failure(int code, Object obj) {
										}

											@Override
											public void Success(int code, Object obj) {
										}
									});

			}
		}
	}

	/**
	 * Logs the type, then commits it synchronously.
	 */
	public static void setVipType(Context context, int vipType) {
		if (context != null) {
			Logger.d(TAG, "vipType = " + vipType);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(VIP_TYPE, vipType);
			editor.commit();
		}
	}

	/**
	 * Logs the package ID, then commits it synchronously.
	 */
	public static void setVipPackageId(Context context, String vipPackageId) {
		if (context != null) {
			Logger.d(TAG, "vipPackageid = " + vipPackageId);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(VIP_PACKAGE_ID, vipPackageId);
			editor.commit();
		}
	}

	/**
	 * Logs the package name, then commits it synchronously.
	 */
	public static void setVipPackageName(Context context, String vipPackageName) {
		if (context != null) {
			Logger.d(TAG, "vipPackageName = " + vipPackageName);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(VIP_PACKAGE_NAME, vipPackageName);
			editor.commit();
		}
	}

	/**
	 * Commits the flag synchronously; getIsCheckUpdateStart reads it with a true fallback.
	 */
	public static void setIsCheckUpdateStart(Context context, boolean isCheckUpdateStart) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(CHECK_UPDATE_START, isCheckUpdateStart);
			editor.commit();
		}
	}

	/**
	 * Encrypts a non-empty value with AES.aes128encrypt and stores its hex text; on any crypto
	 * exception only an error is logged.
	 */
	public static void setCheckSubscribe(Context context, String checkSubscribe) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();

			// An empty string writes nothing and keeps any earlier stored value; a null argument
			// throws NullPointerException from equals.
			if (!checkSubscribe.equals("")) {
				try {
					// The encrypted bytes are turned into hex so they can be kept as a preferences
					// string.
					checkSubscribe = AES.bytesToHex(AES.aes128encrypt(checkSubscribe,
							AESKEY.getKey1()));
					editor.putString(CHECK_SUBSCRIBE, checkSubscribe);
					// The commit runs only after encryption succeeds, so a failed encryption
					// leaves the old value in place.
					editor.commit();
				} catch (InvalidKeyException e) {
					// Each of the five crypto exceptions is caught the same way: the message is
					// logged and nothing is written.
					Logger.e(TAG, "setCheckSubscribe " + "e = " + e.getMessage());
				} catch (NoSuchAlgorithmException e) {
					Logger.e(TAG, "setCheckSubscribe " + "e = " + e.getMessage());
				} catch (NoSuchPaddingException e) {
					Logger.e(TAG, "setCheckSubscribe " + "e = " + e.getMessage());
				} catch (IllegalBlockSizeException e) {
					Logger.e(TAG, "setCheckSubscribe " + "e = " + e.getMessage());
				} catch (BadPaddingException e) {
					Logger.e(TAG, "setCheckSubscribe " + "e = " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Commits the status text, then sets the HTTP user type from it.
	 */
	public static void setLoginStatus(Context context, String keyValue) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(LOGIN_STATUS, keyValue);
			editor.commit();

			// 重新设置用户类型
			if(!LoginStatus.AccountLogin.toString().equals(keyValue))
			{
				// Any value other than AccountLogin's name gives "1": storing
				// LoginStatus.NotLogin.toString() gives "1", AccountLogin gives "2", and null
				// gives "1", with putString(null) removing the key.
				HttpHeadConfig.setUserType("1");
			}
			else
			{
				HttpHeadConfig.setUserType("2");
			}
			// Logs the user type just set, read back from HttpHeadConfig.
			Logger.d(TAG,"setLoginStatus UserType = " + HttpHeadConfig.getUserType());
		}
	}

	/**
	 * Stores the account with apply() and then passes the same value to DataReportUtils as its
	 * user ID.
	 */
	public static void setLoginAccount(Context context, String adccount) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(ACCOUNT, adccount);
			// apply() returns before the disk write ends; the user ID is set right after without
			// waiting for it.
			editor.apply();

			// 重新设置userId
			DataReportUtils.setUserId(adccount);
		}
	}

	/**
	 * Commits the client ID as given.
	 */
	public static void setClientID(Context context, String clientId) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(CLIENT_ID, clientId);
			editor.commit();
		}
	}

	/**
	 * The parameter is named clientId but the value is written under PROVIDEID, which getProvideId
	 * reads.
	 */
	public static void setProvideId(Context context, String clientId) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(PROVIDEID, clientId);
			editor.commit();
		}
	}

	// 应用程序下载次数
	public static void setDownloadNums(Context context, int value) {
		// Commits the count; getDownloadNums reads it with a fallback of 1.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(DOWNLOAD_NUMS, value);
			editor.commit();
		}
	}

	// 设置屏幕方向
	public static void setScreenOrientation(Context context, int orientation) {
		// Commits the orientation int; getScreenOrientation falls back to landscape.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(SCREEN_ORIENTATION, orientation);
			editor.commit();
		}
	}

	// 设置分辨率
	public static void setResolution(Context context, String resolution) {
		// Commits the resolution string as given.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(RESOLUTION, resolution);
			editor.commit();
		}
	}

	// 设置登录模式
	public static void setLoginMode(Context context, int mode) {
		// Commits the mode int; absent reads as 0.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(LOGIN_MODE, mode);
			editor.commit();
		}
	}

	// 设置计费模式
	public static void setPayMode(Context context, int paymode) {
		// Commits the mode int; absent reads as 0.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(PAY_MODE, paymode);
			editor.commit();
		}
	}

	// 应用程序计费模式
	public static void setppdMode(Context context, int ppdmode) {
		// Commits the mode int; absent reads as 0.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(PPD_MODE, ppdmode);
			editor.commit();
		}
	}

	// 设置Pay确认
	public static void setPayConfirm(Context context, int confirm) {
		if (context != null) {
			// Logs the value before committing it.
			Logger.d(TAG, "setPayConfirm : " + confirm);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(PAY_CONFIRM, confirm);
			editor.commit();
		}
	}

	// 设置发布模式
	public static void setRunMode(Context context, String runmode) {
		// Commits the mode string; getRunMode treats an absent key as RELEASE.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(RUNMODE, runmode);
			editor.commit();
		}
	}

	// 设置获取加密手机号码的URL
	public static void seturlToGetMSISDN(Context context, String urlToGetMSISDN) {
		// Commits the URL string as given.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(URL_TOGETMSISDN, urlToGetMSISDN);
			editor.commit();
		}
	}

	public static void setCountryAcronym(Context context, String countryAcronym) {
		// Commits the acronym as given.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(COUNTRYACRONYM, countryAcronym);
			editor.commit();
		}
	}

	public static void setCountry(Context context, String country) {
		// Writes under the mixed-case "Country" key that getCountry reads.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(COUNTRY, country);
			editor.commit();
		}
	}

	public static void setUuidImei(Context context, String uuimei) {
		// Commits the value as given.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(UUIDIMEI, uuimei);
			editor.commit();
		}
	}

	public static void setChannel(Context context, String channel) {
		// Commits the channel as given.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(CHANNEL, channel);
			editor.commit();
		}
	}

	public static void setIsCommonFlag(Context context, int flag) {
		// Commits the flag int; absent reads as 0.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(ISCOMMON_FLAG, flag);
			editor.commit();
		}
	}

	/**
	 * Encrypts the key through the crypt service before storing, so only ciphertext reaches the
	 * file and getAppKey must decrypt.
	 */
	public static void setAppKey(Context context, String keyValue) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			//encrypt
			keyValue = AbilityServiceFactory.getInstance().getCryptService().encryptAES(keyValue);
			editor.putString(SDK_APPKEY, keyValue);
			editor.commit();
		}
	}

	/**
	 * Commits the app ID in plain text, unlike setInitAppId.
	 */
	public static void setAppID(Context context, String appID) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SDK_APPID, appID);
			editor.commit();
		}
	}

	/**
	 * The parameter is named appID but the value is written under SP_ID, which getSpID reads.
	 */
	public static void setSpID(Context context, String appID) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SP_ID, appID);
			editor.commit();
		}
	}

	/**
	 * Commits the int as given; absent reads as 0.
	 */
	public static void setSessionExpires(Context context, int sessionExpires) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(SESSION_EXPIRES, sessionExpires);
			editor.commit();
		}
	}

	/**
	 * Commits the value as given, with no encryption.
	 */
	public static void setSpPassword(Context context, String spImpsword) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SP_IMPSWORD, spImpsword);
			editor.commit();
		}
	}

	/**
	 * Written with putLong, so getExpiresTime must read it with getLong.
	 */
	public static void setExpiresTime(Context context, long expires) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putLong(EXPIRES_TIME, expires);
			editor.commit();
		}
	}

	/**
	 * Written with putLong, so getTraceExpires must read it with getLong.
	 */
	public static void setTraceExpires(Context context, long expires) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putLong(TRACE_EXPIRES, expires);
			editor.commit();
		}
	}

	/**
	 * Commits the nonce as given.
	 */
	public static void setNonce(Context context, String nonce) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(NONCE, nonce);
			editor.commit();
		}
	}

	/**
	 * Commits the account in plain text, while its password goes through encryption in
	 * setAutoLoginPassword.
	 */
	public static void setAutoLoginAccount(Context context, String keyValue) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(AUTO_LOGIN_ACCOUNT, keyValue);
			editor.commit();
		}
	}

	/**
	 * Commits the policy int; absent reads as 0.
	 */
	public static void setAutoLoginFailPolicy(Context context, int policy) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(AUTOLOGIN_FAILURE_POLICY, policy);
			editor.commit();
		}
	}

	/**
	 * Encrypts through the crypt service before storing; getAutoLoginPassword decrypts with the
	 * same service.
	 */
	public static void setAutoLoginPassword(Context context, String keyValue) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(AUTO_LOGIN_IMPSWORD, AbilityServiceFactory.getInstance().getCryptService().encryptAES(keyValue));
			editor.commit();
		}
	}

	// 记录应用程序是否正常退出,true为正常退出
	public static void setIsNormal(Context context, boolean isNomal) {
		// Writes IS_NORMAL_EXIT, which getIsNormalExit reads with a false fallback.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION,
					Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(IS_NORMAL_EXIT, isNomal);
			editor.commit();
		}
	}

	/**
	 * Writes SP_PHONENUMBER only; unlike setPhoneNumber it changes no header and notifies no
	 * service.
	 */
	public static void setSPPhoneNumer(Context context, String phoneNumber) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SP_PHONENUMBER, phoneNumber);
			editor.commit();
		}
	}

	/**
	 * Commits the timestamp string as given.
	 */
	public static void setSkuTimeStamp(Context context, String timeStamp) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SKU_REQUEST_TIMESTAMP, timeStamp);
			editor.commit();
		}
	}

	/**
	 * Commits the int; getTraceTime falls back to 60 when it is absent.
	 */
	public static void setTraceTime(Context context, int traceTime) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(TRACE_TIME, traceTime);
			editor.commit();
		}
	}

	// 设置获取取消订阅模式
	public static void setUnSubVipModel(Context context, int unSubVip) {
		// Commits the int; getUnSubVipModel falls back to 1 when it is absent.
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(UNSUBVIPMODEL, unSubVip);
			editor.commit();
		}
	}

	/**
	 * Writes INIT_UPDATE_TIME with apply(), so the write finishes in the background.
	 */
	public static void setUpdateTime(Context context, String dy24hour) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(INIT_UPDATE_TIME, dy24hour);
			editor.apply();
		}
	}

	/**
	 * Commits the type, expected to be one of the LOGIN_*_TYPE constants; absent reads as -1.
	 */
	public static void setLoginAccountType(Context context, int accountType) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(ACCOUNT_TYPE, accountType);
			editor.commit();
		}
	}

	// 设置开关跟踪
	public static void setIsTrace(Context context, Boolean isTrace) {
		if (context != null) {
			// The parameter is a boxed Boolean and putBoolean unboxes it, so passing null throws
			// NullPointerException after this log line.
			Logger.d(TAG, "setIsTrace = " + isTrace);
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(IS_TRACE, isTrace);
			editor.commit();
		}
	}

	/**
	 * Commits the token as given, with no encryption.
	 */
	public static void setOAuthToken(Context context, String oAuthToken) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(O_AUTH_TOKEN, oAuthToken);
			editor.commit();
		}
	}

	/**
	 * Commits the string as given; getMaxQueryInterval falls back to "3600".
	 */
	public static void setMaxQueryInterval(Context context, String maxQueryInterval) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(MAX_QUERY_INTERVAL, maxQueryInterval);
			editor.commit();
		}
	}

	/**
	 * Commits the whole comma-separated string as one value.
	 */
	public static void setQueryInterval(Context context, String queryInterval) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(QUERY_INTERVALS, queryInterval);
			editor.commit();
		}
	}

	/**
	 * Commits the timestamp string as given.
	 */
	public static void setADTimeStamp(Context context, String adTimeStamp) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(AD_TIMESTAMP, adTimeStamp);
			editor.commit();
		}
	}

	/**
	 * Commits the URL as given.
	 */
	public static void setHostingUrl(Context context, String hostingUrl) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(HOSTING_URL, hostingUrl);
			editor.commit();
		}
	}

	/**
	 * Commits the value as given.
	 */
	public static void setInitMsisdn(Context context, String msisdn) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(INIT_MSISDN, msisdn);
			editor.commit();
		}
	}

	/**
	 * Commits the token in plain text.
	 */
	public static void setInitAutoLoginToken(Context context, String autoLoginToken) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(INIT_AUTOLOGIN_TOKEN, autoLoginToken);
			editor.commit();
		}
	}

	/**
	 * Commits the int; absent reads as 0.
	 */
	public static void setInitAutoLoginExpires(Context context, int autoLoginExpires) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putInt(INIT_AUTOLOGIN_EXPIRES, autoLoginExpires);
			editor.commit();
		}
	}

	/**
	 * Encrypts the app ID before storing, so getInitAppID must decrypt it.
	 */
	public static void setInitAppId(Context context, String appId) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			//encrypt
			appId = AbilityServiceFactory.getInstance().getCryptService().encryptAES(appId);
			editor.putString(INIT_APPID, appId);
			editor.commit();
		}
	}

	/**
	 * Commits the date string as given.
	 */
	public static void setSMSDate(Context context, String smsDate) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SMS_DATE, smsDate);
			editor.commit();
		}
	}

	/**
	 * Commits the package name as given.
	 */
	public static void setGstorePackageName(Context context, String packageNmae) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(GSTORE_PACKAGENAME, packageNmae);
			editor.commit();
		}
	}

	/**
	 * Commits the value as given.
	 */
	public static void setSPKeyvalue(Context context, String key) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putString(SP_KEYVALUE, key);
			editor.commit();
		}
	}

	/**
	 * Encrypts the token through the crypt service before storing; getFaceBookAutoLoginToken
	 * decrypts it.
	 */
	public static void setFaceBookAutoLoginToken(Context context, String token) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			token = AbilityServiceFactory.getInstance().getCryptService().encryptAES(token);
			editor.putString(FACEBOOK_AUTO_LOGIN_TOKEN, token);
			editor.commit();
		}
	}

	/**
	 * Commits the flag; with a non-null context, getIsNeedDynamicForceUpgrade returns false until
	 * true is stored here.
	 */
	public static void setIsNeedDynamicForceUpgrade(Context context, boolean isNeedDynamicForceUpgrade) {
		if (context != null) {
			sessionSharePreferences = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
			Editor editor = sessionSharePreferences.edit();
			editor.putBoolean(DYNAMIC_FORCEUPGRADE_RESTART, isNeedDynamicForceUpgrade);
			editor.commit();
		}
	}
}
