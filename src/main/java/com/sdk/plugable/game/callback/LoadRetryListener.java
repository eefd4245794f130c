package com.sdk.plugable.game.callback;

/**
 * Eight load hooks plus five inherited from RequestCallback make thirteen methods to implement.
 * The server's codes 9909, 9910 and 9911 each have their own hook.
 */
public interface LoadRetryListener extends RequestCallback {
    void onLoad();

    void onLoadMessage(String message);

    void onRetry();

    void onCancelLoad();

    void onFinish();

    void onLoadCode9909();

    void onLoadCode9910();

    void onLoadCode9911();
}
