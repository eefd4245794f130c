/*
 * Plain holder of seven public string fields, with no behaviour.
 */
package com.sdk.plugable.game.model;

public class HostingInfo {
	public String hostAppName;
	public String hostAppId;
	public String hostVersion;
	public String hostUrl;
	public String clientId;
	public String spId;
	public String spPassword;
}
