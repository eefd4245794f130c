package com.sdk.plugable.game.callback;

/**
 * Five load hooks plus five inherited from RequestCallback make ten methods to implement.
 */
public interface LoadRetryListener extends RequestCallback {
    void onLoad();

    void onLoadMessage(String message);

    void onRetry();

    void onCancelLoad();

    void onFinish();
}
