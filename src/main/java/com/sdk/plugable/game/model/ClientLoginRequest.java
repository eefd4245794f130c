package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

/**
 * 客户端登录请求: the values LoginHttpAdapter.clientLogin sends as query parameters. externalUid
 * and token come from the account that signed in outside the game (HUAWEI ID or the store app).
 */
public class ClientLoginRequest implements ValueProvider {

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

    /**
     * Returns "" like RequestModel: the request goes out as a query string, not an XML body.
     */
    @Override
    public String getName() {
        return "";
    }
}
