package com.elrotec.plugable.api.game.model;

/**
 * Ordinals follow declaration order, so reordering these constants changes their ordinal() values.
 */
public enum LoginStatus {

	NotLogin, // 未登录
	GuestLogin, // 游客登录
	AccountLogin // 账号登录

}
