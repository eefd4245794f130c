/*
 * Stand-in for the Tantalum library's LOR (not served by any registry): holds a reply body's bytes.
 */
package org.tantalum.util;

public class LOR {
    private final byte[] bytes;

    public LOR(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
