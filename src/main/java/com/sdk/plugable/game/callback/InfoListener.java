/*
 * Five hooks for init, numbered steps, UpgradeInfo delivery, teardown and finish, without
 * RequestCallback methods.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.game.model.UpgradeInfo;

public interface InfoListener {
    void onInit();

    void onStep(int step);

    void onInfo(UpgradeInfo info);

    void onTeardown();

    void onFinishInfo();
}
