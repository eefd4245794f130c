/*
 * Holds a login outcome: result code, session ID, user ID, token, nickname and a profile object.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.ui.LoginUserProfile;

/**
 * 登陆结果
 */
public class LoginResult2 {

	public int resultCode;
	
	public String sessionId;
	
	public String uid;
	
	public String token;

	public String nickName;
	
	/**
	 * Created eagerly, so profile is never null on a fresh instance.
	 */
	public LoginUserProfile profile = new LoginUserProfile();
}
