package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.ActiveRecordRequest;

/**
 * Implementations return nothing, so the outcome of an item request arrives through the given
 * callback.
 */
public interface ItemRequester {
    /**
     * @param request the request bean
     * @param callback the callback for requesting
     */
    void requestItem(ActiveRecordRequest request, RequestCallback callback);
}
