/*
 * Holds a user-behaviour record request and turns it into an XML string through getName, the
 * ValueProvider method. The request carries a phone number, a start and stop time, and a list of
 * per-operation statistics. getName returns null when that list is null or empty, so there is no
 * body to send in that case. Otherwise each OprStatics entry becomes one oprStatics element, in
 * list order.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为记录的请求结构
 * */
public class ActiveRecordRequest implements ValueProvider{
	
	private static final String logTag = "ActiveRecordModel";
	
    public String msisdn;		//用户的手机号
    public String startTime;		//开始时间
    public String stopTime;		//结束时间
    /**
     * The list starts empty, so getName returns null until at least one entry is added.
     */
    public List<OprStatics> oprStaticsList = new ArrayList<OprStatics>();
    

    /**生成XML格式请求，列表为空时返回null
     */
    @Override
    public String getName() {
        if(oprStaticsList == null || oprStaticsList.size() == 0){
            return null;
        }

        // StringBuffer.append writes a null field as the text null, so unset msisdn, startTime or
        // stopTime still produce an element.
        StringBuffer sb = new StringBuffer();
		sb.append("<userBehaviorRecordReq>");
		sb.append("<msisdn>").append(msisdn).append("</msisdn>");
        sb.append("<startTime>").append(startTime).append("</startTime>");
        sb.append("<stopTime>").append(stopTime).append("</stopTime>");
        sb.append("<oprStaticsList>");
        // Walks the list by index, so two entries give two oprStatics elements in insertion order.
        for(int i=0; i<oprStaticsList.size(); i++){
            sb.append("<oprStatics>");
            OprStatics rs = oprStaticsList.get(i);

            sb.append("<oprID>").append(rs.oprID).append("</oprID>");	//操作项的ID
            sb.append("<resultCode>").append(rs.resultCode).append("</resultCode>");
            sb.append("<delay>").append(rs.delay).append("</delay>");
            sb.append("<count>").append(rs.count).append("</count>");

            sb.append("</oprStatics>");
        }
        sb.append("</oprStaticsList>");
        sb.append("</userBehaviorRecordReq>");
        
        return sb.toString();
    }
}
