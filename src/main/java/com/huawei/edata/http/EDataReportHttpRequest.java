/*
 * Adds three integer fields that callers set to mark a report request, and includes them in the
 * string form used for logging.
 */
package com.huawei.edata.http;

/**
 * 数据上报请求
 *
 */
public class EDataReportHttpRequest extends HttpRequest {
    /**
     * 用来区分不同的请求类型
     */
    public int tagInt;
    /**
     * 至于此请求的日志类型(事件、属性、错误日志)
     */
    public int dbId;

    public int type;

    @Override
    public String toString() {
        return "EDataReportHttpRequest [tagInt=" + tagInt + ", dbId=" + dbId + ", type=" + type + "]";
    }
}
