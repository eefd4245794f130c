/*
 * Extends RequestCallback with a page index hook and an OrderRecord delivery hook.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.OrderRecord;

public interface PageListener extends RequestCallback {
    void onPageIndex(int index);

    void onPageLoaded(OrderRecord result);
}
