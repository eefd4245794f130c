package com.sdk.plugable.game.model;

/**
 * Fields of the login query that LoginHttpAdapter.clientLogin builds.
 */
public class ClientLoginRequest {
    public String token;
    public String pinType;
    public String secinfo;
    public String clientType;
    public String appId;
    public String versionCode;
    public String externalUid;
    public String model;
    public String imei;
    public String nonce;
}
