package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.SubPremiumPkgResult;

/**
 * The failure callback still receives a SubPremiumPkgResult alongside its error code.
 */
public interface PremiumPackageListener extends RequestCallback {
    /** for handling success case
     */
    void subPremiumPkgSuccess(SubPremiumPkgResult result);

    /** for handling failure cases
     */
    void subPremiumPkgFailure(int errorCode, SubPremiumPkgResult result);
}
