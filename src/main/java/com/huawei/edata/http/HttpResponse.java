/*
 * Carries the status code, raw body bytes and flattened headers that HttpSender fills in; after a
 * failed or rejected request httpCode holds an ErrorCode value instead of an HTTP status.
 */
package com.huawei.edata.http;

import java.util.HashMap;

/**
 * http响应
 *
 */
public class HttpResponse {
    /**
     * http响应状态码
     */
    public long httpCode;
    /**
     * http响应消息体
     */
    public byte[] httpBody;

    /**
     * http响应头
     */
    public HashMap<String, String> httpHead;

    @Override
    public String toString() {
        // httpBody is an array, so this prints its type and identity hash rather than its
        // contents.
        return "HttpResponse [httpCode=" + httpCode + ", httpBody=" + httpBody + "]";
    }

    /**
     * 错误码
     *
     */
    interface ErrorCode {
        /**
         * http请求异常
         */
        long HTTP_EXCEPTION = 1002;

        /**
         * 无效请求
         */
        long INVALID_REQUEST = 1001;
    }

}
