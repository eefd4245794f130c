/*
 * Adds to RequestCallback separate hooks for no data and for a SkuDetailResult.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.SkuDetailResult;

public interface DataPresenceListener extends RequestCallback {
    void onNoData();

    void onData(SkuDetailResult data);
}
