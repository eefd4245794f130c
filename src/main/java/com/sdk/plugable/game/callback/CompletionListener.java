/*
 * Extends RequestCallback with three outcomes: completion, a bare result code, or an AppListResult
 * item.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.AppListResult;

public interface CompletionListener extends RequestCallback {
    void onCompleted();

    void onCode(int resultCode);

    void onItem(AppListResult item);
}
