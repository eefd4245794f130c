/*
 * Adds argument-free begin and end hooks to the five RequestCallback hooks.
 */
package com.sdk.plugable.game.callback;

public interface BeginEndListener extends RequestCallback {
    void onBegin();

    void onEnd();
}
