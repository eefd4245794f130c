/*
 * Paired hooks for attach and detach notifications, both taking no arguments.
 */
package com.sdk.plugable.game.callback;

public interface AttachListener {
    void onAttach();

    void onDetach();
}
