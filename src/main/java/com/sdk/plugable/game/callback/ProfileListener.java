/*
 * Extends RequestCallback with a UserProfile delivery hook and a separate int status code hook.
 */
package com.sdk.plugable.game.callback;

import com.elrotec.plugable.api.game.model.UserProfile;

public interface ProfileListener extends RequestCallback {
    public void onProfile(UserProfile profile);

    public void onCodeReceived(final int status);
}
