/*
 * Extends RequestCallback with a result-code hook and a code-plus-message variant.
 */
package com.sdk.plugable.game.callback;

public interface ResultCodeListener extends RequestCallback {
    public void onResultCode(int resultCode);

    public void onResultMessage(int resultCode, String message);
}
