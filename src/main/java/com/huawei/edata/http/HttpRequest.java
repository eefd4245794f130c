/*
 * Holds the public fields HttpSender reads to build a connection, namely URL, headers, method,
 * body and the gzip flag. When httpResponse is set, HttpSender.sendRequest fills that object
 * instead of creating a new response.
 */
package com.huawei.edata.http;

import java.util.HashMap;

/**
 * http请求实例
 *
 */
public class HttpRequest {
    /**
     * http请求网页地址
     */
    public String httpUrl;
    /**
     * http请求头
     */
    public HashMap<String, String> httpHead;
    /**
     * http请求方法
     */
    public String httpMethod;
    /**
     * http请求消息体
     */
    public String httpBody;

    /**
     * 请求
     */
    public Object invoker;

    /**
     * http响应
     */
    public HttpResponse httpResponse;
    /**
     * proxyAddress{ip:port}
     */
    public String proxyAddr;
    /**
     * 是否压缩
     */
    public boolean isGzip;

    @Override
    public String toString() {
        // The string leaves out invoker, httpResponse and proxyAddr.
        return "HttpRequest [" + "httpUrl=" + httpUrl + ", httpHead=" + httpHead + ", httpMethod=" + httpMethod + ", "
                + "httpBody=" + httpBody + "," + "isGzip" + isGzip + "]";
    }

}
