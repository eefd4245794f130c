package com.elrotec.plugable.api.standard;

/**
 * How much of a sensitive value the safe logger may show.
 */
public final class SensitiveType {
    /** Only the ends of the value are shown. */
    public static final int middleLevel = 1;
    /** Nothing of the value is shown. */
    public static final int highLevel = 2;
    /** The first three and last four digits are shown. */
    public static final int phoneNumber = 3;
    /** The country and network code (first five digits) are shown. */
    public static final int imsi = 4;
    /** The type allocation code (first eight digits) is shown. */
    public static final int imei = 5;
    /** The vendor part (first three octets) is shown. */
    public static final int macAddress = 6;

    private SensitiveType() {
    }
}
