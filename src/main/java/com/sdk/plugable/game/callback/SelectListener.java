/*
 * Extends RequestCallback with select and deselect hooks, each given an int index.
 */
package com.sdk.plugable.game.callback;

public interface SelectListener extends RequestCallback {
    void onSelect(int index);

    void onDeselect(int index);
}
