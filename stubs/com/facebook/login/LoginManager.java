/*
 * Stand-in for the Facebook SDK's login manager (a sign-in SDK, not rebuilt here). A login answers
 * the registered callback at once: with the current access token when a test's own call set one,
 * else with an error (not signed in).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (callback == null) {
            return;
        }
        if (token != null) {
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("not signed in"));
        }
    }
}
