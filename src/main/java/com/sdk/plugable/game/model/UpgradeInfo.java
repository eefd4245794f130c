/*
 * Holds upgrade details: version, update type, URL, hash, MD5, size and description.
 */
package com.sdk.plugable.game.model;

/**
 * 升级信息
 */
public class UpgradeInfo {
    public String versionCode;  	//版本标识
    public int updateType;
    public String url;
    public String hash;
    public String md5;
    public int size;
    public String description;
}
