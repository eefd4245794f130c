/*
 * A standalone single hook receiving results as a String-to-Object map.
 */
package com.sdk.plugable.game.callback;

import java.util.Map;

public interface ResultListener {
    void onResult(Map<String, Object> map);
}
