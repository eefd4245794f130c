package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.PayRequest;

/**
 * All payment calls return void. payAmount takes the amount as a String but the timestamp as a
 * double.
 */
public interface OrderRequester {
    /**
     * @param callback the callback for requesting
     */
    void payWithDetails(String timestamp, String user, String query, String details, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void payWithCode(String cp, String cpparam, String jsonString, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void payAmount(String amount, String orderid, double timestamp, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void queryPayment(String id, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendPayment(PayRequest request, RequestCallback callback);
}
