package com.sdk.plugable.game.model;

/**
 * Lists profile field names as enum constants; their names are also their string values, so
 * vipTpye must be matched exactly as spelled.
 */
public enum UserProfileField {
    uid,
    nickName,
    portrait,
    vipStatus,
    vipTpye,
    vipPkgName,
    accountName
    
}
