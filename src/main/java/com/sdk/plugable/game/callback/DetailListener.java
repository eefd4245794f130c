/*
 * Extends RequestCallback with an AdConfig delivery hook and a separate int status hook.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.AdConfig;

public interface DetailListener extends RequestCallback {
    void onDetailReceived(AdConfig detail);

    void onDetailStatus(int status);
}
