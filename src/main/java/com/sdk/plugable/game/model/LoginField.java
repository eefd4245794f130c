package com.sdk.plugable.game.model;

/**
 * name() returns the exact spelling, e.g. "userID". Renaming a constant changes the string it
 * produces.
 */
public enum LoginField {
    needAuth, 
    serviceToken,//服务令牌
    userID,//用户ID
    expires,//时限,如:86400
    vipStatus,//1 or 0
    vipType,//0 or 1
    vipPkgName,
    account
}
