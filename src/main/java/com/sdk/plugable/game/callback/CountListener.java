/*
 * Extends RequestCallback with a single count hook and a start-end range hook.
 */
package com.sdk.plugable.game.callback;

public interface CountListener extends RequestCallback {
    void onCount(int count);

    void onRange(int start, int end);
}
