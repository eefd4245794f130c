/*
 * Extends RequestCallback with a status text hook and an int status hook.
 */
package com.sdk.plugable.game.callback;

public interface StatusListener extends RequestCallback {
    void onStatusText(String statusText);

    void onStatusReceived(int someIntegerResult);
}
