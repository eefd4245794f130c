/*
 * Stand-in for the hwid account sign-in SDK's error (a sign-in SDK, not rebuilt here).
 */
package com.huawei.hwid.core.helper.handler;

public class ErrorStatus {
}
