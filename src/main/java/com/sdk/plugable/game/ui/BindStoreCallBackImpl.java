/*
 * Receives the login result from a bound store service over AIDL, passes it to the login listener
 * held by StoreServiceHub if one is set, and then unbinds that service.
 */
package com.sdk.plugable.game.ui;

import com.huawei.higame.aidl.IBindStoreCallBack;
import com.elrotec.framework.plugable.Logger;

public class BindStoreCallBackImpl extends IBindStoreCallBack.Stub {

    private static final String TAG = "BindStoreCallBackImpl";

    @Override
    public int notifyLoginParam(int returnCode, String accessToken,
            String easyId, long expiresIn, String tokenType) {
        // Token, user id, expiry and account are masked in the log; only the return code is
        // written.
        Logger.d(TAG, "notifyLoginParam token = ***** userId = ***** resultCode = " + returnCode
                + " , expires = ***** , account = *****");

        if (StoreServiceHub.getInstance().getmLoginListener() != null) {
            StoreServiceHub.getInstance().getmLoginListener().loginResult(returnCode, accessToken,
                    easyId, expiresIn, tokenType);
        }

        // Unbinds even when no listener is set, so each binding serves one login result.
        StoreServiceHub.getInstance().unBindSerivce();

        // The same value, 0, is returned whatever the result.
        return 0;
    }

}
