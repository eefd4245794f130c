/*
 * Collects the integer result codes shared across the SDK: 0 means success, nearly all others are
 * negative, and 1001 to 1004 form the only positive group. Every value here is distinct, so a code
 * maps back to exactly one constant.
 */
package com.sdk.plugable.game.model;

/**
 * 结果码
 */
public final class ResultCodes {

    /**
     * These are compile-time constants, so Java copies the values into each calling class, and
     * changing a number needs every user recompiled.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_NEG_1 = -1;
    public static final int RESULT_NEG_2 = -2;

    public static final int RESULT_NEG_5 = -5;

    public static final int RESULT_NEG_7 = -7;
    public static final int RESULT_NEG_12 = -12;
    public static final int RESULT_NEG_11 = -11;

    public static final int RESULT_NEG_8 = -8;

    public static final int COM_PLATFORM_ERROR_SERVER_RETURN_ERROR = -10;

    public static final int RESULT_NEG_13 = -13;

    public static final int RESULT_NEG_17 = -17;
    public static final int RESULT_NEG_18 = -18;
    public static final int RESULT_NEG_19 = -19;
    public static final int RESULT_NEG_20 = -20;

    public static final int RESULT_NEG_2001 = -2001;
    public static final int COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -4004;
    public static final int RESULT_NEG_6004 = -6004;
    public static final int RESULT_NEG_10011 = -10011;
    public static final int COM_PLATFORM_ERROR_PAY_FAILURE = -18003;

    /**
     * The positive codes sit apart from the negative error range, so a check like result < 0 does
     * not catch them.
     */
    public static final int RESULT_1001 = 1001;
    public static final int RESULT_1002 = 1002;
    public static final int RESULT_1003 = 1003;
    public static final int RESULT_1004 = 1004;
    public static final int RESULT_NEG_18004 = -18004;
    public static final int COM_PLATFORM_ERROR_UNEXIST_ORDER = -19032;
    public static final int RESULT_NEG_23002 = -23002;

    public static final int RESULT_NEG_23004 = -23004;
     public static final int RESULT_NEG_28003 = -28003;
     public static final int RESULT_NEG_28004 = -28004;

     public static final int RESULT_NEG_9990 = -9990;
     public static final int RESULT_NEG_9991 = -9991;
}
