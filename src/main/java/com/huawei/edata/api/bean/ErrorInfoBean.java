package com.huawei.edata.api.bean;

import com.huawei.edata.config.SDKConstant.ReportInfoNode;

/**
 * An error: its text goes under IT (the error message); the extra content goes under EC.
 */
public class ErrorInfoBean extends BaseInfoBean {
    private String errorDetail;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder(super.pack());
        append(sb, ReportInfoNode.IT, errorDetail);
        return sb.toString();
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
