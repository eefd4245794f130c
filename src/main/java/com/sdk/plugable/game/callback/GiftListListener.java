package com.sdk.plugable.game.callback;

import android.os.Bundle;

import com.elrotec.plugable.api.game.model.GiftList;

/**
 * This interface defines the callback used to handle methods responding to gift request.
 */
public interface GiftListListener extends RequestCallback {

    /**
     * Call this method if the gift list is empty.
     */
    void onGiftsEmpty();

    /**
     * Call this method upon receipt of a {@link GiftList}.
     *
     * @param gifts The received gift list.
     */
    void onGiftsReceived(GiftList<Bundle> gifts);
}
