/*
 * Groups shared string constants: three outcome values, then three nested sets for API method
 * names, dialog event names and action codes. Interface fields are implicitly public static final,
 * and the nested interfaces are implicitly static. Some values repeat across groups, such as init
 * and pause. A value alone therefore does not show which group it came from, so callers must
 * compare against the group they expect.
 */
package com.sdk.plugable.game.model;

public interface ResultStatus {
	/**
	 * The three outcome strings are lower case, so comparisons with equals are case-sensitive.
	 */
	String SUCCESS = "success";
	String FAIL = "fail";
	String CANCEL = "cancel";
	
	/**
	 * Most values are lower camel case, but UniPay, UniPayExt and SearchPayResultInfo start with
	 * an upper-case letter. Comparisons must match that casing exactly.
	 */
	interface ApiMethod {
		String GET_GIFT ="getGift";
		String GET_MY_GIFTS = "getMyGifts";
		String SUB_VIP = "subVIP";
		String UN_SUB_VIP = "unSubVIP";
		String GET_LOGIN_STATUS = "getLoginStatus";
		String SUBSCRIBE_PKG = "subscribePkg";
		String MODIFY_PASSWORD = "modifyPassword";
		
		String QUERY_SUBSCRIPTION = "querySubscription";
		String UPDATE_PROFILE = "updateProfile";
		String GET_APP_ID = "getAppId";
		String SET_ON_SESSION_INVALID_LISTENER = "setOnSessionInvalidListener";
		String SET_SCREEN_ORIENTATION = "setScreenOrientation";
		String IS_LOGINED = "isLogined";
		String SUBSCRIBE = "subscribe";
		/**
		 * Same value as ActionCode.INIT.
		 */
		String INIT = "init";
		
		String LOGIN = "login";
		String LOGOUT = "logout";
		String GET_SESSION_ID = "getSessionId";
		/**
		 * UNI_PAY_ASYN uses lower-case uniPayAsyn, unlike the two entries before it.
		 */
		String UNI_PAY = "UniPay";
		String UNI_PAY_EXT = "UniPayExt";
		String UNI_PAY_ASYN = "uniPayAsyn";
		String VALID_APP = "validApp";
		String DESTROY = "destroy";
		String GET_APP_NAME = "getAppName";
		String GET_LOGIN_UIN = "getLoginUin";
		String CHECK_PAY_SUCCESS = "checkPaySuccess";
		String SEARCH_PAY_RESULT_INFO = "SearchPayResultInfo";
		String PAUSE = "pause";
		String GAME_RESUME_OR_EXIT = "gameResumeOrExit";
		String GET_BUNDLE_INFO = "getBundleInfo";
		String SUBSCRIBE_BUNDLE = "subscribeBundle";
		String GET_MY_BUNDLE = "getMyBundle";
		/**
		 * GET_MY_GIFT (getMyGift) and GET_MY_GIFTS (getMyGifts) differ only by the final s.
		 */
		String GET_MY_GIFT = "getMyGift";
		String ENTER_USER_SETTING = "enterUserSetting";
		String SET_DEBUG_MODE = "setDebugMode";
		String GET_SKU_DETAILS = "getSkuDetails";
		String QUERY_PAYMENT = "queryPayment";
		String GET_PROFILE = "getProfile";
		String SET_PROFILE_UPDATE_LISTENER = "setProfileUpdateListener";
		String GET_GIFT_LIST = "getGiftList";	
	}
	
	/**
	 * Values follow the pattern dialog_control_name in lower case, for example pause_btn_continue
	 * for the continue button of the pause dialog.
	 */
	interface DialogEvent {
		String EXIT = "exit";
		String UPDATE = "update";
		/**
		 * Same value as ApiMethod.PAUSE.
		 */
		String PAUSE = "pause";
		
		String PAUSE_BTN_SYSTEM_BACK = "pause_btn_systemback";
		String PAUSE_BTN_CONTINUE = "pause_btn_continue";
		String PAUSE_LINK_BANNER = "pause_link_banner";
		String EXIT_BTN_SYSTEM_BACK = "exit_btn_systemback";
		String EXIT_LINK_BANNER = "exit_link_banner";
		String EXIT_BTN_CANCEL = "exit_btn_cancel";
		String EXIT_BTN_EXIT = "exit_btn_exit";
		String EXIT_LINK_GAMESTORE = "exit_link_gamestore";
		String DOWNLOAD_HIGAME_CLIENT_APP = "download_higame_client_app";
		String DOWNLOADAPP_BTN_DOWNLOAD = "downloadapp_btn_download";		
	}
	
	/**
	 * Short codes naming the kind of action; values are mixed case, such as VIP, PKG and IAP in
	 * upper case.
	 */
	interface ActionCode {
		String INIT = "init";
		String BUY = "buy";
		String BTN = "btn";
		String LOAD_WEB = "loadWeb";
		String BACKEND_API = "backendAPI";
		/**
		 * Ends with an underscore, so text appended directly gives a value such as
		 * 3rdSDKAPI_login.
		 */
		String THIRD_SDK_API_PREFIX = "3rdSDKAPI_";
		String NATIVE_API = "nativeAPI";
		String LOGIN = "login";
		String SUBSCRIBE = "subscribe";
		String GAME_SDK_API = "gameSDKAPI";
		String UPDATE = "update";
		String AUTO = "auto";
		String INTEND = "intend";
		String VIP = "VIP";
		String PKG = "PKG";
		String IAP = "IAP";
		String SELF = "self";
		String VISITOR = "visitor";
		String PHONE_NUM ="phoneNum";
		/**
		 * These two codes share the 3rd: prefix followed by a short tag.
		 */
		String THIRD_HW = "3rd:HW";
		String THIRD_FB = "3rd:FB";
	}
}
