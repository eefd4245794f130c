/*
 * Common request fields for calls to the backend: API version, user, app, package, channel,
 * platform, device and signature. getName ignores all of them and returns an empty string.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

/**
 * 请求
 */
public class RequestModel implements ValueProvider{
	
    /**
     * Defaults to 1 until a caller overrides it.
     */
    public  String apiVersion = "1";

    public String userId;

    public String appId;
    public String packageName;
    public String channelId;
    /**
     * platform is an int, so an unset value is 0.
     */
    public int platform; 		//平台编号
    public String imei;
    public String osVersion;
    public String sign;

    @Override
    public String getName() {
        return "";
    }
}
