package com.sdk.plugable.game.model;

/**
 * 登录信息
 */
public class LoginInfo2 {
	
	/**
	 * 用户ID
	 */
	public String uid = "";
	
	/**
	 * All fields start as empty strings, so an unset value reads as "" rather than null.
	 */
	public String token = "";
	
	public String userName = "";
	public String avatar = "";

	/** The SMS command of the init reply (InitResultModel.smsCmd). */
	public String type;
	public String cmd;
	public String receiver;
	public String transId;
	
}
