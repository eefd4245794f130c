/*
 * Extends RequestCallback with an error hook taking a message alone and one taking a code and
 * message.
 */
package com.sdk.plugable.game.callback;

public interface ErrorListener extends RequestCallback {
    void onMessage(String message);

    void onErrorCode(int errorCode, String errorMsg);
}
