/*
 * Extends RequestCallback with client-login outcomes: a LoginResult2 on success, an int code on
 * failure.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.LoginResult2;

public interface ClientLoginListener extends RequestCallback {

    void clientLoginSuccess(LoginResult2 result);

    void clientLoginFail(int errorCode);
}
