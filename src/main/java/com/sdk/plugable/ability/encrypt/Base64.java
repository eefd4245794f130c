package com.sdk.plugable.ability.encrypt;

/**
 * Base64 text of bytes, on one line.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
