/*
 * A refresh start hook plus a completion hook carrying a boolean condition, standalone.
 */
package com.sdk.plugable.game.callback;

public interface RefreshListener {
    void onRefresh();

    void onRefreshDone(boolean condition);
}
