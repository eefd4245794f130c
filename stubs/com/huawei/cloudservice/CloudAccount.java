/*
 * Stand-in for the account of the sign-in SDK that HwidSdkProxy calls (a sign-in SDK, not rebuilt
 * here). No account is signed in until a test's own call of setAccount; a login then
 * answers with that account, and clearAccountData signs it out and tells the login's handler.
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.datatype.UserLoginInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class CloudAccount {
    private static CloudAccount signedIn;
    private static LoginHandler loginHandler;

    private final String userId;
    private final String authToken;
    private final Bundle accountInfo = new Bundle();

    public CloudAccount(String userId, String authToken, String accountName) {
        this.userId = userId;
        this.authToken = authToken;
        accountInfo.putString("accountName", accountName);
    }

    /** The test's own call: signs an account in, or out with null. */
    public static synchronized void setAccount(CloudAccount account) {
        signedIn = account;
    }

    public static void getAccountsByType(Context context, String packageName, Bundle extra, LoginHandler handler) {
        CloudAccount account;
        synchronized (CloudAccount.class) {
            loginHandler = handler;
            account = signedIn;
        }
        if (account == null) {
            handler.onError(new ErrorStatus());
        } else {
            handler.onLogin(new CloudAccount[] {account}, 0);
        }
    }

    public static CloudAccount getCloudAccountByUserID(Context context, String userId) {
        CloudAccount account = signedIn;
        return account != null && account.userId.equals(userId) ? account : null;
    }

    public static void clearAccountData(Context context) {
        CloudAccount account;
        LoginHandler handler;
        synchronized (CloudAccount.class) {
            account = signedIn;
            handler = loginHandler;
            signedIn = null;
            loginHandler = null;
        }
        if (account != null && handler != null) {
            handler.onLogout(new CloudAccount[] {account}, 0);
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUserId() {
        return userId;
    }

    public Bundle getAccountInfo() {
        return accountInfo;
    }

    public void getUserInfo(Context context, String queryRange, CloudRequestHandler handler) {
        String name = accountInfo.getString("accountName");
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", new UserInfo(name, "", name));
        bundle.putParcelable("userLoginInfo", new UserLoginInfo(userId));
        handler.onFinish(bundle);
    }
}
