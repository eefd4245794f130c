package com.huawei.edata.api.impl;

import android.content.Context;

/**
 * Common base of the engine's parts: the engine that owns them and its context.
 */
public class BaseImpl {
    protected StatLogic mStatLogic;

    protected Context mContext;

    public BaseImpl(StatLogic statLogic, Context context) {
        this.mStatLogic = statLogic;
        this.mContext = context;
    }
}
