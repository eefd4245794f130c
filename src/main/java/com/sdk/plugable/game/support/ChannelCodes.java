/*
 * String codes for the distribution channels, kept as interface constants so any class can refer
 * to them; every value is lower case.
 */
package com.sdk.plugable.game.support;

/**
 * 渠道编码
 */
public interface ChannelCodes {

    String CHANNEL_XWKJ = "xwkj";

    //移动MM。
    String CHANNEL_YDMM = "ydmm";

    //咪咕MM。
    String CHANNEL_MIGU = "migu";
    
    //facebook。
    String CHANNEL_FACEBOOK = "facebook";

    //hwidsdk
    String CHANNEL_HWIDSDK = "hwidsdk";

    //ga，Global account
    String CHANNEL_GA = "ga";
    
    // edata。
    String CHANNEL_EDATA = "edata";
}
