/*
 * Declares three state constants, 0 to 2, alongside a success hook and a status-code hook.
 */
package com.sdk.plugable.game.callback;

public interface StateListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    void onSuccess();

    void isSuccessCode(final int statusCode);
}
