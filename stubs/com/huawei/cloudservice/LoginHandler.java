/*
 * Stand-in for the hwid account sign-in SDK's login handler (a sign-in SDK, not rebuilt here).
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onError(ErrorStatus errorStatus);

    void onFinish(CloudAccount[] accounts);

    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);
}
