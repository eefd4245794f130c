/*
 * Stand-in for the user profile of the account sign-in SDK that HwidSdkProxy calls (a sign-in SDK,
 * not rebuilt here).
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes its three strings to a Parcel in field order but declares no CREATOR to read them back.
 */
public class UserInfo implements Parcelable {
    private final String loginUserName;
    private final String headPictureURL;
    private final String cloudAccount;

    public UserInfo(String loginUserName, String headPictureURL, String cloudAccount) {
        this.loginUserName = loginUserName;
        this.headPictureURL = headPictureURL;
        this.cloudAccount = cloudAccount;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public String getCloudAccount() {
        return cloudAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginUserName);
        dest.writeString(headPictureURL);
        dest.writeString(cloudAccount);
    }
}
