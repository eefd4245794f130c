package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;

/**
 * The three report calls return void and deliver their outcome through the RequestCallback they
 * receive.
 */
public interface ReportRequester {
    /**
     * @param callback the callback for requesting
     */
    void reportEvent(String type, int gameCode, int level, int score, String mobile, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void reportCount(String imei, int amount, int score, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void reportText(String imei, String text, RequestCallback callback);
}
