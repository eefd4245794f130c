package com.sdk.plugable.game.callback;

import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;

/** This interface defines the callback used to handle methods responding to calls to gift request.
 */
public interface MyBundleListListener extends RequestCallback {

    /** Call this method if the MyBundleList is empty
     */
    public void onMyBundlesEmpty();

    /** Call this method upon receipt of a {@link MyBundleList}.
     * @param bundles The received bundle list.
     */
    public void onMyBundlesReceived(MyBundleList<MyBundleInfo> bundles);
}
