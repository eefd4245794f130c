/*
 * Three argument-free hooks for show, hide and dismiss; it does not extend RequestCallback.
 */
package com.sdk.plugable.game.callback;

public interface DialogListener {
    void onShow();

    void onHide();

    void onDismiss();
}
