package com.huawei.edata.api.bean;

import com.huawei.edata.config.SDKConstant.ReportInfoNode;

/**
 * An event: its name (EN) and label (EL); the extra content goes under EC.
 */
public class EventInfoBean extends BaseInfoBean {
    private String eventName;
    private String eventLabel;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder(super.pack());
        append(sb, ReportInfoNode.EN, eventName);
        append(sb, ReportInfoNode.EL, eventLabel);
        return sb.toString();
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }
}
