/*
 * Declares two completion notices: a plain one and one carrying a boolean hasPermit flag.
 */
package com.sdk.plugable.game.payment.permission;

public interface StateCallback {
    void notifyFinished();
    void notifyFinishedWithResult(boolean hasPermit);
}
