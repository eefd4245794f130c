/*
 * Declares a service that builds and initializes a statistics logic from a provider type and
 * config, and later returns one by app key.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;

import java.util.Map;

@ExposedService(name = "StatService", impl = "com.elrotec.plugable.impl.StatService")
public interface IServiceStat {
    String create(Context context, String type, Map<String, String> config);
    IstatLogic getStatLogic(String appKey);
}
