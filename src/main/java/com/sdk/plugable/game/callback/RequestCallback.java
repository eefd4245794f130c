/*
 * Base of many listeners here: five failure or cancel hooks, each taking an Object first.
 */
package com.sdk.plugable.game.callback;

public interface RequestCallback {
    void onCanceled(Object obj);

    boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg);

    void onConnectError(Object obj, int result);

    void onHttpError(Object obj, int errorCode);

    void onRequestTimeout(Object obj);
}
