/*
 * Stand-in for the request handler of the account sign-in SDK that HwidSdkProxy calls (a sign-in
 * SDK, not rebuilt here).
 */
package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onError(ErrorStatus errorStatus);

    void onFinish(Bundle bundle);
}
