/*
 * Extends RequestCallback with a ready hook and an int progress report hook.
 */
package com.sdk.plugable.game.callback;

public interface ReadyListener extends RequestCallback {
    void onReady();

    void onProgress(int progress);
}
