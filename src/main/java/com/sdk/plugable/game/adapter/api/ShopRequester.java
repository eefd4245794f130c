package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.SubPremiumPkgModel;

/**
 * Every shop call, including both cancels, reports its result through a RequestCallback.
 */
public interface ShopRequester {
    /**
     * @param callback the callback for requesting
     */
    void fetchShopPair(String category, String key, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void fetchShop(String id, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendShopRequest(SubPremiumPkgModel paytype, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendShopItem(int type, String orderId, String gameId, RequestCallback callback);

    /**
     * Cancelling still takes a callback, so a cancel reports its result like any other shop
     * request.
     */
    void cancelShop(String id, RequestCallback callback);

    /**
     * This takes a key alongside the id, as fetchShopPair takes a key alongside its category.
     */
    void cancelShopPair(String id, String key, RequestCallback callback);
}
