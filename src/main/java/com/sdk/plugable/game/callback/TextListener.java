/*
 * A standalone interface with one hook receiving a single text string.
 */
package com.sdk.plugable.game.callback;

public interface TextListener {
    void onText(String text);
}
