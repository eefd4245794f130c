package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;

/**
 * Both calls take the same four arguments, so only the method name selects which request is made.
 */
public interface AuthRequester {
    /**
     * @param callback the callback for requesting
     */
    void requestAuth(String str, String url, String push, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void requestAuthRefresh(String str, String url, String push, RequestCallback callback);
}
