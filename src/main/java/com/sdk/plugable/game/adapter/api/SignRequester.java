/*
 * Accepts data, a target id and text, plus a RequestCallback for the outcome.
 */
package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;

public interface SignRequester {
    void sendSignRequest(String data, String targetId, String text, RequestCallback callback);

}
