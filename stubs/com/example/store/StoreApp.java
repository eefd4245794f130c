/*
 * Stand-in for the store app (an outside program, not rebuilt here): package com.example.store,
 * signed with the certificate whose SHA-1 the shipped channel settings hold as KeyHash (its key
 * is the tests' store-app.p12). This is its platform service: login hands the plug-in the store
 * account that a test's own call signed in, and with none answers NOT_SIGNED_IN.
 */
package com.example.store;

import com.huawei.higame.aidl.IBindStoreCallBack;
import com.huawei.higame.aidl.IStoreService;

import android.os.RemoteException;

public class StoreApp extends IStoreService.Stub {
    /** The login answer while no store account is signed in. */
    public static final int NOT_SIGNED_IN = 1;
    private static final long EXPIRES = 3600;

    private String userId;
    private String token;

    /** Signs a store account in: its user id and access token. */
    public void signIn(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    public String getToken() {
        return token == null ? "" : token;
    }

    @Override
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    @Override
    public int isLogin() {
        return token == null ? 0 : 1;
    }

    @Override
    public void login(IBindStoreCallBack callback) throws RemoteException {
        if (token == null) {
            callback.notifyLoginParam(NOT_SIGNED_IN, null, null, 0, null);
        } else {
            callback.notifyLoginParam(0, token, userId, EXPIRES, "Bearer");
        }
    }
}
