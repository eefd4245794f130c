/*
 * Extends RequestCallback with auto-login outcomes: an UpgradeInfo on success, an int code on
 * failure.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.UpgradeInfo;

public interface AutoLoginListener extends RequestCallback {

    void autoLoginSuccess(UpgradeInfo result);

    void autoLoginFail(int errorCode);
}
