package com.sdk.plugable.ability.encrypt;

/**
 * Common interface of message digest.
 */
public interface IMessageDigest {
    /** Digest length in bytes */
    int hashSize();

    /** Digest block length in bytes */
    int blockSize();

    /** Message digest name */
    String name();

    /** (Re )Initializes the message digest for a new calculation. */
    void reset();

    /** Updates the digest calculation with the byte. */
    void update(byte b);

    /** Updates the digest calculation with the byte array. */
    void update(byte[] b);

    /**
     * Updates the digest calculation with the partial byte array. <tt>offset</tt> is
     * an offset into the <tt>b</tt> at which to begin using bytes and <tt>len</tt>
     * is the max number of bytes to use.
     */
    void update(byte[] b, int offset, int len);

    /**
     * Completes the hash computation and returns the digest.
     */
    byte[] digest();
}
