/*
 * Extends RequestCallback with a start hook and one delivering an OrderInfo2 payload.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.OrderInfo2;

public interface DataListener extends RequestCallback {
    void onDataBegin();

    void onDataReceived(OrderInfo2 data);
}
