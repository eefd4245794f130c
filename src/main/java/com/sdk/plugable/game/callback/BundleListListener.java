package com.sdk.plugable.game.callback;

import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;

/** This interface defines the callback used to handle methods responding to calls to gift request
 */
public interface BundleListListener extends RequestCallback {

    /** Call this method if the bundle list is empty.
     */
    public void onBundlesEmpty();

    /** Call this method upon receipt of a {@link BundleList}.
     * @param bundles The received bundle list.
     */
    public void onBundlesReceived(BundleList<BundleInfo> bundles);
}
