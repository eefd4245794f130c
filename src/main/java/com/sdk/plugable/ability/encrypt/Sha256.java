/*
 * Adapts a java.security MessageDigest for SHA-256 to IMessageDigest. The update methods feed one
 * running digest, and digest() finishes it and, as MessageDigest does, resets it for the next use.
 * Since one instance holds one running digest, each thread needs its own instance.
 */
package com.sdk.plugable.ability.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 message digest.
 */
public class Sha256 implements IMessageDigest {
    private final MessageDigest md;

    public Sha256() {
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is turned into an
            // unchecked one here.
            throw new IllegalStateException(e);
        }
    }

    public int hashSize() {
        return 32;
    }

    public int blockSize() {
        return 64;
    }

    public String name() {
        return "sha-256";
    }

    public void reset() {
        md.reset();
    }

    public void update(byte b) {
        md.update(b);
    }

    public void update(byte[] b) {
        md.update(b);
    }

    public void update(byte[] b, int offset, int len) {
        md.update(b, offset, len);
    }

    public byte[] digest() {
        return md.digest();
    }

    /** Digest of the whole input, from a fresh start. */
    public byte[] digestByOriginal(byte[] data) {
        // reset first drops any input left by earlier update calls, so only data is hashed.
        reset();
        update(data);
        return digest();
    }
}
