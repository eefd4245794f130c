package com.sdk.plugable.game.ui;

/**
 * Plain holder; every field starts as an empty string rather than null.
 */
public class LoginUserProfile {
	public String msisdn = "";		// phone number
	public String nickName = "";	// nick name
	public String email = "";		// email
	public String portrait = ""; 	// portrait
	public String gender = "";   	// gender
	public String birthday = ""; 	// birthday
	public String isVIP = ""; 		// Is VIP
	public String vipType = ""; 	// VIP type
	public String payWithImpsword = ""; // pay with password
	public String vipPackageName = "";  // VIP package name
	public String vipPackageId = "";   	// VIP package ID
}
