/*
 * Stand-in for the Facebook SDK's error (a sign-in SDK, not rebuilt here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
