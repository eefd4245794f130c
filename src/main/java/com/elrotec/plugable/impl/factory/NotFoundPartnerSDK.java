/*
 * Null-object PartnerSDK whose isFound reports false and whose other methods do nothing.
 * PartnerSDKFactory caches the shared instance as a marker for a provider that could not be
 * loaded, and returns null instead of handing it out.
 */
package com.elrotec.plugable.impl.factory;

import android.content.Context;

import java.util.Map;

/**
 * 类描述：PartnerSDK错误
 */

public final class NotFoundPartnerSDK implements PartnerSDK {


    public static NotFoundPartnerSDK instance = new NotFoundPartnerSDK();

    private NotFoundPartnerSDK() {

    }

    public boolean isFound() {
        return false;
    }
    public void init(Context context, Map<String, String> params) {

    }

    public void onEvent(Map<String, String> params) {

    }

    public void setDebugMode(boolean isDebug) {

    }

    public void onError(Map<String, String> params) {

    }

    public void setParams(Map<String, String> params) {

    }

    public void startPage(Context context, String pageName) {

    }

    public void stopPage(Context context) {

    }
}
