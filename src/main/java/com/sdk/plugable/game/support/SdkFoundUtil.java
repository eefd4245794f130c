package com.sdk.plugable.game.support;

/**
 * Tells whether an optional sign-in SDK is packed with the game.
 */
public class SdkFoundUtil {

    /**
     * True when the Facebook SDK's classes can be loaded.
     */
    public static boolean isFacebookAvailable() {
        try {
            Class.forName("com.facebook.FacebookSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
