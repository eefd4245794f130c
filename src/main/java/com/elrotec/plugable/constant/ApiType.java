/*
 * Integer codes that select the operation for PartnerSDKFacade.invokeAPI. The values are not
 * consecutive, so compare them by constant and not by range.
 */
package com.elrotec.plugable.constant;

public interface ApiType {
    public static final int INIT = 1;
    public static final int IS_EXIST = 2;
    public static final int ON_EVENT = 3;
    public static final int ON_ERROR = 4;
    public static final int SET_PARAM = 5;
    public static final int SET_DEBUG_MODE = 9;
    public static final int START_PAGE = 10;
    public static final int STOP_PAGE = 11;

}
