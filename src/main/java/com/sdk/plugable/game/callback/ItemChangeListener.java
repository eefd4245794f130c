/*
 * Extends RequestCallback with add and remove hooks, each receiving the affected CommonResult
 * instance.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.CommonResult;

public interface ItemChangeListener extends RequestCallback {
    void onItemAdded(CommonResult itemInstance);

    void onItemRemoved(CommonResult itemInstance);
}
