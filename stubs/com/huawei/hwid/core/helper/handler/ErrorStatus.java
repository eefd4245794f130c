/*
 * Stand-in for the error of the account sign-in SDK that HwidSdkProxy calls (a sign-in SDK, not
 * rebuilt here).
 */
package com.huawei.hwid.core.helper.handler;

public class ErrorStatus {
}
