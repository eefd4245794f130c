/*
 * Two argument-free hooks marking service open and close; not a RequestCallback.
 */
package com.sdk.plugable.game.callback;

public interface ServiceListener {
    void onServiceOpen();

    void onServiceClose();
}
