package com.huawei.edata.api.bean;

import com.huawei.edata.config.SDKConstant.ReportInfoNode;

/**
 * User feedback: the user's age and sex and the feedback text (UC); the extra content goes
 * under EC.
 */
public class ReplyInfoBean extends BaseInfoBean {
    private String age;
    private String sex;
    private String uc;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder(super.pack());
        append(sb, ReportInfoNode.AGE, age);
        append(sb, ReportInfoNode.SEX, sex);
        append(sb, ReportInfoNode.UC, uc);
        return sb.toString();
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }
}
