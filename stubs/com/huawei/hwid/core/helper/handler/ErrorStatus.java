/*
 * Stand-in for the hwid account sign-in SDK's error (a sign-in SDK, not rebuilt here).
 */
package com.huawei.hwid.core.helper.handler;

public class ErrorStatus {
    private final int errorCode;
    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorReason;
    }
}
