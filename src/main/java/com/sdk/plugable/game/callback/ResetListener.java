/*
 * Extends RequestCallback with a reset hook and one receiving a key-value string pair.
 */
package com.sdk.plugable.game.callback;

public interface ResetListener extends RequestCallback {
    void onReset();

    void onPairReceived(String key, String value);
}
