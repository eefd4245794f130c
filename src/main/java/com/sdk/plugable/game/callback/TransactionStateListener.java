/*
 * Extends RequestCallback with transaction-state outcomes; failure passes an int code alongside a
 * SubPremiumPkgResult too.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.SubPremiumPkgResult;

public interface TransactionStateListener extends RequestCallback {
    void getTransactionStateSuccess(SubPremiumPkgResult result);

    void getTransactionStateFailure(int errorCode, SubPremiumPkgResult result);
}
