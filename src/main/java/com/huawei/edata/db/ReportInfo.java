package com.huawei.edata.db;

/**
 * One row of the edata_report table: a packed report body, the address it goes to, its report
 * type and how many records it holds.
 */
public class ReportInfo {
    private int id;
    private String url;
    private String body;
    private int count;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
