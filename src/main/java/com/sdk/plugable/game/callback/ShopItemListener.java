/*
 * Extends RequestCallback with a no-items hook and a PriceInfo delivery hook.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.PriceInfo;

public interface ShopItemListener extends RequestCallback {
    void onNoItems();

    void onItemReceived(PriceInfo info);
}
