/*
 * Stand-in for the login record of the account sign-in SDK that HwidSdkProxy calls (a sign-in SDK,
 * not rebuilt here).
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginInfo implements Parcelable {
    private final String userID;

    public UserLoginInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
    }
}
