/*
 * Single entry point that runs one ApiType operation against one provider id, with a context and a
 * config map.
 */
package com.elrotec.plugable.constant;

import android.content.Context;

import java.util.Map;

public interface PartnerSDKFacade {
    void invokeAPI(int type, String provider, Context context, Map<String, String> config);
}
