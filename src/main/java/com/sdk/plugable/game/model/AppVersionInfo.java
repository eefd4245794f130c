/*
 * Identifies one installed app by ID, package name and version code, for a version check.
 */
package com.sdk.plugable.game.model;

public class AppVersionInfo {
	
	//应用ID
	public String appId;
    public String packageName;	//应用包名
    public String versionCode;	//应用的版本号
}
