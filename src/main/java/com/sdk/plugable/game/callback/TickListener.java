/*
 * A standalone interface with one argument-free tick hook.
 */
package com.sdk.plugable.game.callback;

public interface TickListener {
    void onTick();
}
