/*
 * Shared string keys under which login results are stored, grouped by the provider prefix in each
 * name. There is a general result-code key, then token, user ID and error-message keys, a single
 * result-object key, and account and profile keys. Interface fields are implicitly public static
 * final, so the explicit modifiers change nothing.
 */
package com.sdk.plugable.game.model;

public interface LoginExtraKeys {	
	/**
	 * This key carries no provider prefix, unlike the keys below it.
	 */
	public static final String RESULT_CODE_KEY = "result_code_key";
	public static final String FACEBOOK_USER_ID_KEY = "facebook_userid_key";
	public static final String FACEBOOK_TOKEN_KEY = "facebook_token_key";
	public static final String FACEBOOK_EXCEPTION_MESSAGE_KEY = "facebook_exception_message_key";
	
	//===========Migu=========================================
	public static final String MIGU_RESULT_OBJ = "migu_result_obj";
	
	//===========Huawei=========================================	
	public static final String HWID_SDK_USER_ID = "hwid_sdk_userid";
	/**
	 * Each key in this group shares the hwid_sdk_ value prefix, so all stay distinct from the
	 * other groups.
	 */
	public static final String HWID_SDK_TOKEN = "hwid_sdk_token";
	public static final String HWID_SDK_ACCOUNT_NAME = "hwid_sdk_account_name";	
	public static final String HWID_SDK_PROFILE_NAME = "hwid_sdk_profile_name";	
	public static final String HWID_SDK_PROFILE_PORTRAIT = "hwid_sdk_profile_portrait";
	public static final String HWID_SDK_PROFILE_UID = "hwid_sdk_profile_uid";
}
