/*
 * Binds an Android Context plus a params string, reporting through a StatusListener.
 */
package com.sdk.plugable.game.adapter.api;

import android.content.Context;

import com.sdk.plugable.game.callback.StatusListener;

public interface ContextRequester {
    void bindContext(Context context, String params, StatusListener listener);
}
