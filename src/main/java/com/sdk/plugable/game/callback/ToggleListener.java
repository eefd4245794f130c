/*
 * Two argument-free hooks for enable and disable, outside RequestCallback.
 */
package com.sdk.plugable.game.callback;

public interface ToggleListener {
    void onEnable();

    void onDisable();
}
