package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.ChargeResult;

/**
 * An empty list has its own no-argument hook, and a ChargeResult arrives only through
 * onListReceived.
 */
public interface ListListener extends RequestCallback {

    /**
     * Call this method if the list is empty.
     */
    void onEmptyList();

    /**
     * Call this method upon receipt of a {@link ChargeResult}.
     *
     * @param list
     *            The received result.
     */
    void onListReceived(ChargeResult list);
}
