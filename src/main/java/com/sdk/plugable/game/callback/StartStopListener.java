/*
 * Two argument-free start and stop hooks, independent of RequestCallback.
 */
package com.sdk.plugable.game.callback;

public interface StartStopListener {
    void onStart();

    void onStop();
}
