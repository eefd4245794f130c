package com.sdk.plugable.game.callback;

import android.os.Bundle;

import com.elrotec.plugable.api.game.model.GiftList;

/**
 * This interface defines the callback used to handle methods responding to gift request.
 */
public interface GiftPageListener extends RequestCallback {

    /** This should be called if the gift list is empty.
     */
    public void onEmptyGifts();

    /** This should be called upon successful retrieval of gifts.
     *
     * @param pagination The received gift list.
     */
    public void onGiftListReceived(GiftList<Bundle> pagination);
}
