/*
 * Callback carrying a login's return code, session, user fields and error.
 */
package com.sdk.plugable.game.ui;

public interface LoginListener {
	/**
	 * @param errorMsg Error message
	 */
	public void loginResult(int returnCode,String sessionID,
			String userID,long userName,String errorMsg);  
}
