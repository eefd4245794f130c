/*
 * Two argument-free hooks reporting an SMS send status as failed or succeeded.
 */
package com.sdk.plugable.game.callback;

public interface SmsStatusListener {
    void sendSmsStatusFailed();

    void sendSmsStatusSuccess();

}
