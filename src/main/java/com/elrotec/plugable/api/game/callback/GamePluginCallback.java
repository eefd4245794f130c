/*
 * Single-method callback delivering a return code with a typed result.
 */
package com.elrotec.plugable.api.game.callback;

public interface GamePluginCallback<T> {
    public void onResult(int returnCode, T result);
}
