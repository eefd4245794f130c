/*
 * Lazily loads one adapter per provider id by reflection and caches it in a static field. For
 * "ga", "edata" and "umeng", the first call creates the named proxy class with its no-argument
 * constructor and asks isFound. An exception or a false answer caches NotFoundPartnerSDK.instance,
 * so a failed load is not retried. Callers get the loaded adapter or null, never the marker.
 */
package com.elrotec.plugable.impl.factory;

import android.util.Log;

/**
 * 类描述：PartnerSDKFactory
 */

public class PartnerSDKFactory {

    /**
     * Each field has three states: null means not yet tried, the NotFoundPartnerSDK marker means
     * unavailable, and anything else is a loaded adapter.
     */
    private static PartnerSDK gaSdk = null;
    private static PartnerSDK eDataSdk = null;
    private static PartnerSDK umengSdk = null;
    private static final String TAG = "PartnerSDKFactory";

    /**
     * Synchronized so two threads cannot both create the same proxy. Any other id returns null,
     * including a null id, which does not throw because equals is called on the literal.
     */
    public static synchronized PartnerSDK getSDKByProviderId(String providerId) {
        PartnerSDK sdk = null;
        Log.d(TAG, "getSDKByProviderId providerId=" + providerId);
        if ("ga".equals(providerId)) {
            if (gaSdk == null) {
                try {
                    gaSdk = (PartnerSDK) Class
                            .forName("com.elrotec.plugable.partner.ga.GASubmitProxy").newInstance();
                    if (!gaSdk.isFound()) {
                        gaSdk = NotFoundPartnerSDK.instance;
                    }
                } catch (Exception e) {
                    // Covers reflection failures such as a missing class, a failed constructor, or
                    // a ClassCastException when the class is not a PartnerSDK.
                    Log.w(TAG, "GASubmitProxy Exception", e);
                    gaSdk = NotFoundPartnerSDK.instance;
                }
            }

            if (gaSdk != NotFoundPartnerSDK.instance) {
                sdk = gaSdk;
            }
        } else if ("edata".equals(providerId)) {

            if (eDataSdk == null) {
                try {
                    eDataSdk = (PartnerSDK) Class
                            .forName("com.elrotec.plugable.partner.edata.EDataSdkProxy").newInstance();
                    if (!eDataSdk.isFound()) {
                        eDataSdk = NotFoundPartnerSDK.instance;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "EDataSdkProxy Exception", e);
                    eDataSdk = NotFoundPartnerSDK.instance;
                }
            }

            if (eDataSdk != NotFoundPartnerSDK.instance) {
                sdk = eDataSdk;
            }

        }else if ("umeng".equals(providerId)) {

            if (umengSdk == null) {
                try {
                    umengSdk = (PartnerSDK) Class
                            .forName("com.elrotec.plugable.partner.umeng.UmengSdkProxy").newInstance();
                    if (!umengSdk.isFound()) {
                        umengSdk = NotFoundPartnerSDK.instance;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "UmengSdkProxy Exception", e);
                    umengSdk = NotFoundPartnerSDK.instance;
                }
            }

            if (umengSdk != NotFoundPartnerSDK.instance) {
                sdk = umengSdk;
            }

        }
        return sdk;
    }
}
