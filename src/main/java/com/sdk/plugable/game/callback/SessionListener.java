/*
 * Open and close hooks plus hooks receiving a Bundle or a string key-value pair.
 */
package com.sdk.plugable.game.callback;

import android.os.Bundle;

public interface SessionListener {
    void onOpen();

    void onBundle(Bundle value);

    void onKeyValue(String key, String value);

    void onClose();
}
