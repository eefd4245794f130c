package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.CheckVersionRequest;
import com.sdk.plugable.game.model.InitRequest;
import com.sdk.plugable.game.model.ProductInfo3;

/**
 * Every call except cancelRequest takes a RequestCallback, and none returns a value.
 */
public interface AccountRequester {
    /**
     * @param callback the callback for requesting
     */
    void fetchByKey(String key, RequestCallback callback);

    /**
     * This takes only a tag and no callback, so nothing tells the caller whether a matching
     * request existed.
     */
    void cancelRequest(String tag);

    /**
     * @param callback the callback for requesting
     */
    void submitRecord(String topic, String pointrecord, int objectData, String objectid, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void submitPair(String topic, String pointrecord, RequestCallback callback);

    /**
     * @param request InitRequest instance
     * @param callback the callback for requesting
     */
    void submitAccount(InitRequest request, RequestCallback callback);

    /**
     * @param request CheckVersionRequest instance
     * @param callback the callback for requesting
     */
    void submitLogin(CheckVersionRequest request, RequestCallback callback);

    /**
     * @param request ProductInfo3 instance
     * @param callback the callback for requesting
     */
    void submitSession(ProductInfo3 request, RequestCallback callback);
}
