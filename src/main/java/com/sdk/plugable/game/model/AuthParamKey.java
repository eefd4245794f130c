/*
 * Fixed set of nine key names; each constant's name() gives its string.
 */
package com.sdk.plugable.game.model;

public enum AuthParamKey {
	token, userID, nonce, timestamp, signature, resultCode, expires, secureFlag, uin
}
