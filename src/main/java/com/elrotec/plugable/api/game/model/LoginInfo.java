/*
 * Carries the result of a login: account, user id, token and expiry, a signature and timestamp,
 * VIP status, type and package name, and an Android Bundle for extra values. Every field is
 * private and is read or written only through its getter and setter.
 */
package com.elrotec.plugable.api.game.model;

import android.os.Bundle;

public class LoginInfo{
    
    private String account;
    private String userId;
    private String token;
    /**
     * A long that reads 0 until setExpires is called.
     */
    private long expires;
    private String signature;
    /**
     * The timestamp is kept as a String, not a number, so no parsing or range check happens here.
     */
    private String timestamp;
    /**
     * Starts as an empty Bundle, so getMbundle returns non-null unless setMbundle was given null.
     * The getter hands out this same instance, so values a caller puts into it are visible to
     * every later reader.
     */
    private Bundle mbundle=new Bundle();
    /**
     * vipStatus and vipType are ints that read 0 until set. Their allowed values are not checked
     * here.
     */
    private int vipStatus;
    private String vipPkgName;
    private int vipType;
    public String getAccount() {
        return account;
    }
    public long getExpires() {
        return expires;
    }
    public Bundle getMbundle() {
        return mbundle;
    }
    public String getSignature() {
        return signature;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public String getToken() {
        return token;
    }
    public String getUserId() {
        return userId;
    }
    public String getVipPkgName() {
        return vipPkgName;
    }
    public int getVipStatus() {
        return vipStatus;
    }
    public int getVipType() {
        return vipType;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setExpires(long expires) {
        this.expires = expires;
    }
    /**
     * Replaces the whole Bundle, dropping anything stored in the previous one.
     */
    public void setMbundle(Bundle mbundle) {
        this.mbundle = mbundle;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setVipPkgName(String vipPkgName) {
        this.vipPkgName = vipPkgName;
    }
    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
    
}
