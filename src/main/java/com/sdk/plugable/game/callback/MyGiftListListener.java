package com.sdk.plugable.game.callback;

import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;

/** This interface defines the callback used to handle methods responding to calls to gift request.
 */
public interface MyGiftListListener extends RequestCallback {

    /** Call this method if the MyGiftInfo list is empty.
     */
    public void onMyGiftsEmpty();

    /** Call this method upon receipt of a {@link MyGiftList}.
     * @param gifts The received gift list.
     */
    public void onMyGiftsReceived(MyGiftList<MyGiftInfo> gifts);
}
