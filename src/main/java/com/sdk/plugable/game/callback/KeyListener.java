/*
 * Extends RequestCallback with hooks for a key alone and a key with a count.
 */
package com.sdk.plugable.game.callback;

public interface KeyListener extends RequestCallback {
    void onKey(String key);

    void onKeyCount(String key, int count);
}
