package com.sdk.plugable.game.model;

/**
 * A premium package subscription request (PkgHttpAdapter.sendShopRequest). Every field is sent as
 * its text, so an unset one goes out as "null". blacklistPolicy "1" confirms a subscription the
 * server asked the user to confirm.
 */
public class SubPremiumPkgModel {
    public String token;
    public String msisdn;
    public String productId;
    public String channelType;
    public String channelString;
    public String channelParam;
    public String activityString;
    public String blacklistPolicy;
}
