/*
 * Single callback that hands back a response code, a result string and a message.
 */
package com.sdk.plugable.game.support;

public interface Callback {
    void onResult(int responseCode, String result, String msg);
}
