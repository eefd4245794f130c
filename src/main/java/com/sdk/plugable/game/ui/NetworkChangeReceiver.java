/*
 * Listens for connectivity broadcasts and calls a TextListener with the new network name only when
 * it differs from the last one seen, which starts as the constructor argument.
 */
package com.sdk.plugable.game.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.callback.TextListener;
import com.sdk.plugable.game.support.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private String oldTypeName;
    private TextListener mNetworkChangeCallback;

    private static final String TAG = "NetworkChangeReceiver";

    public NetworkChangeReceiver(String oldTypeName) {
        this.oldTypeName = oldTypeName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving before setNetworkChangeCallback are ignored and do not update
        // oldTypeName.
        if (mNetworkChangeCallback != null && intent != null && intent.getAction() != null) {
            if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    Logger.d(TAG, "oldTypeName=" + oldTypeName);
                String currentTypeName = NetworkUtils.getNetworkName(context);
                    Logger.d(TAG, "currentTypeName=" + currentTypeName);
                // currentTypeName must be non-null, while a null oldTypeName counts as a change;
                // names A, B, B in turn report B once.
                if (!currentTypeName.equals(oldTypeName)) {
                    // network change
                    Logger.d(TAG, "NetworkChange");
                    // Stored before notifying, so the next broadcast compares against the reported
                    // name.
                    oldTypeName = currentTypeName;
                    mNetworkChangeCallback.onText(currentTypeName);

                }
            }
        }
    }

    public void setNetworkChangeCallback(TextListener callback) {
        mNetworkChangeCallback = callback;
    }
}
