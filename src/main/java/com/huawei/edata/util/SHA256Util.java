/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns 64 lower-case hex digits.
 */
package com.huawei.edata.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests.
 */
public final class SHA256Util {
    private SHA256Util() {
    }

    /**
     * The SHA-256 digest of the text's UTF-8 bytes, as lower-case hex.
     */
    public static String sha256Encode(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff gives the unsigned byte, and %02x keeps a leading zero: -1 becomes "ff" and
            // 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
