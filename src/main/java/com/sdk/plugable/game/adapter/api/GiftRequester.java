package com.sdk.plugable.game.adapter.api;

import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.RecordData2ReqModel;
import com.sdk.plugable.game.model.RecordData3ReqModel;
import com.sdk.plugable.game.model.RecordDataReqModel;
import com.sdk.plugable.game.model.RecordDataRequest;

/**
 * Each gift call takes a different request model class and reports through the given
 * RequestCallback.
 */
public interface GiftRequester {
    /**
     * @param callback the callback for requesting
     */
    void sendGiftRequest(RecordDataRequest request, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendGiftQuery(RecordDataReqModel request, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendGiftStatus(RecordData2ReqModel request, RequestCallback callback);

    /**
     * @param callback the callback for requesting
     */
    void sendGiftClaim(RecordData3ReqModel request, RequestCallback callback);
}
