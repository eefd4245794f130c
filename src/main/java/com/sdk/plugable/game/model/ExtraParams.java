package com.sdk.plugable.game.model;

/**
 * 额外参数
 *
 */
public class ExtraParams {
	/**
	 * 用户ID
	 */
	public String accountId = "";
	/**
	 * 认证令牌
	 */
	public String sessionToken = "";
	/**
	 * 扩展字段
	 */
	public String extra = "";
	
}
