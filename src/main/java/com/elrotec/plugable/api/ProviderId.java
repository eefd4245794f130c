/*
 * Provider ids that StatLogic.init matches as substrings of the requested stat type.
 */
package com.elrotec.plugable.api;

public interface ProviderId {
    public static final String GA = "ga";
    public static final String UMENG = "umeng";
    public static final String EDATA = "edata";
}
