package com.huawei.edata.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 on one line (no wrapping).
 */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encodeToStr(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Encodes the UTF-8 bytes of the text.
     */
    public static String encodeToStr(String text) {
        return encodeToStr(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeToByte(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
