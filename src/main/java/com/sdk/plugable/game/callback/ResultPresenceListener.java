/*
 * Extends RequestCallback with an empty-result hook and an InitResult delivery hook.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.InitResult;

public interface ResultPresenceListener extends RequestCallback {
    void onEmptyResult();

    void onResultReceived(InitResult result);
}
