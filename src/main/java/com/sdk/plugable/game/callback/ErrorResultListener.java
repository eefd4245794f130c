/*
 * Extends RequestCallback with an int error code hook and one delivering an InitResultModel.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.InitResultModel;

public interface ErrorResultListener extends RequestCallback {

    void onErrorCode2(int errorCode2);

    void onResultReceived2(InitResultModel result);

}
