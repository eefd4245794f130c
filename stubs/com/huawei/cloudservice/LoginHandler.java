/*
 * Stand-in for the login handler of the account sign-in SDK that HwidSdkProxy calls (a sign-in
 * SDK, not rebuilt here).
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onError(ErrorStatus errorStatus);

    void onFinish(CloudAccount[] accounts);

    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);
}
