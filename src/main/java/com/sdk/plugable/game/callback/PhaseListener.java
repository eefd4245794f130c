/*
 * Three argument-free hooks for prepare, run and done, outside RequestCallback.
 */
package com.sdk.plugable.game.callback;

public interface PhaseListener {
    void onPrepare();

    void onRun();

    void onDone();
}
