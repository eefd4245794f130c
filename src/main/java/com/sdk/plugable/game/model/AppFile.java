/*
 * Plain holder for one application update descriptor: version, full and patch download URLs,
 * hashes, sizes and update mode. toString prints every field for logging.
 */
package com.sdk.plugable.game.model;

public class AppFile {
	
    public String versionCode;	//应用的版本号
    public String patchUrl;		//补丁包的下载地址
    /**
     * hash and baseHash default to empty strings while url defaults to null, so callers testing
     * for "not set" must check these fields differently.
     */
    public String hash="";			//文件的Hash
    public String url=null;				//APK的下载地址
    public String baseHash="";	//基于HASH

    /**
     * patchSize is an int while size is a String, so the two sizes need different handling when
     * compared or shown.
     */
    public int patchSize;		//补丁包的大小
    public String appId;	//应用的ID
    public String packageName;	//应用包名
    public String versionDesc;	//应用的版本描述信息
    public String osVersion;	//支持的OS版本
    public String size;		//APK的大小
    public String developer;	//开发商
    public int mandatoryUpdate;		//0x选择升级，1x强制升级
    public String updateTime;	//升级时间

	@Override
	public String toString() {
		// Some labels differ from the field names (patchURL, appID), which matters when searching
		// logs.
		return "AppFile [versionCode=" + versionCode + ", patchURL="
				+ patchUrl + ", hash=" + hash + ", url=" + url
				+ ", baseHash=" + baseHash + ", patchSize=" + patchSize
				+ ", appID=" + appId + ", packageName="
				+ packageName + ", versionDesc=" + versionDesc
				+ ", osVersion=" + osVersion + ", size=" + size
				+ ", developer=" + developer + ", mandatoryUpdate="
				+ mandatoryUpdate + ", updateTime=" + updateTime + "]";
	}

}
