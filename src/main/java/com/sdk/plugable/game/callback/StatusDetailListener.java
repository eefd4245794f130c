/*
 * Extends RequestCallback with a message-plus-status hook and a status-only hook.
 */
package com.sdk.plugable.game.callback;

public interface StatusDetailListener extends RequestCallback {
    public void onStatusDetail(String message, int status);

    public void onStatusCode(int status);
}
