/*
 * Holds an SDK update descriptor: version, update type, size, time, download URL and hash.
 * toString prints all of these except the hash, and shows sdkUpdateTime twice.
 */
package com.sdk.plugable.game.model;

public class SdkFile {
	
    public String sdkVersion; 
    /**
     * An int, unlike sdkSize and sdkUpdateTime, which are Strings.
     */
    public int sdkUpdateType;
    public String sdkSize;
    public String sdkUpdateTime;
    public String sdkUrl;
    public String sdkHash;
    
	@Override
	public String toString() {
		return "SdkFile [sdkVersion=" + sdkVersion + ", sdkUpdateType="
				+ sdkUpdateType + ", sdkSize=" + sdkSize + ", sdkUpdateTime="
				+ sdkUpdateTime + ", sdkUpdateTime=" + sdkUpdateTime
				+ ", sdkUrl=" + sdkUrl + "]";
	}

}
