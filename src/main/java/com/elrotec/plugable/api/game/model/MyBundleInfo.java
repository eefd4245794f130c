/*
 * A user's bundle with its status and subscribe, expiry and unsubscribe times. bundleInfo starts
 * non-null.
 */
package com.elrotec.plugable.api.game.model;

public class MyBundleInfo {

	public int status;
	public String subTime;
	public String subExpireTime;
	public String unSubTime;

	public BundleInfo bundleInfo = new BundleInfo();

}
