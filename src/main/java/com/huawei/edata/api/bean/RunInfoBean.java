package com.huawei.edata.api.bean;

import com.huawei.edata.config.SDKConstant.ReportInfoNode;

/**
 * A page visit: the page (PN), the page before it (FPN) and how long it stayed in view (EL).
 */
public class RunInfoBean extends BaseInfoBean {
    private String pageName;
    private String fromPageName;
    private String pageStayTime;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder(super.pack());
        append(sb, ReportInfoNode.PN, pageName);
        append(sb, ReportInfoNode.FPN, fromPageName);
        append(sb, ReportInfoNode.EL, pageStayTime);
        return sb.toString();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setPageStayTime(String pageStayTime) {
        this.pageStayTime = pageStayTime;
    }
}
