/*
 * Extends RequestCallback with three VIP unsubscribe outcomes: success with a message, repeat, and
 * failure.
 */
package com.sdk.plugable.game.callback;

public interface VipUnsubListener extends RequestCallback {
    public void unsubVipSuccess(String message);

    public void unsubVipRepeat();

    public void unsubVipFailed();
}
