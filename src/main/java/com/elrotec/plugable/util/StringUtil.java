/*
 * True for null or a zero-length string; text made only of spaces counts as not empty.
 */
package com.elrotec.plugable.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
