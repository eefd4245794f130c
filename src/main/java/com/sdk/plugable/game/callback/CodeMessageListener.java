/*
 * Adds two error hooks to RequestCallback: message text alone, or code plus state message.
 */
package com.sdk.plugable.game.callback;

public interface CodeMessageListener extends RequestCallback {

    void onErrorText(String errorMessage);

    void onErrorDetail(int errorCode, String stateMessage);

}
