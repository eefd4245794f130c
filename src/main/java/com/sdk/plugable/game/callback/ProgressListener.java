/*
 * Extends RequestCallback with a start hook and an int progress update hook.
 */
package com.sdk.plugable.game.callback;

public interface ProgressListener extends RequestCallback {
    void onStarted();

    void onUpdated(int progress);
}
