/*
 * Takes a ProductInfo2 VIP request paired with a RequestCallback for its results.
 */
package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.ProductInfo2;

public interface VipRequester {
    void sendVipRequest(ProductInfo2 request, RequestCallback callback);
}
