package com.huawei.edata.api.impl;

import com.huawei.edata.api.IStatLogic;

/**
 * Entry point of the analytics engine.
 */
public final class StatSDK {
    private StatSDK() {
    }

    /**
     * Each call gives a new engine, not yet initialised.
     */
    public static IStatLogic create() {
        return new StatLogic();
    }
}
