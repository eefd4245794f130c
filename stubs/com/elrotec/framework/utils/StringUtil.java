/*
 * Stand-in for the host plug-in framework (not rebuilt here): its string helper.
 */
package com.elrotec.framework.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
