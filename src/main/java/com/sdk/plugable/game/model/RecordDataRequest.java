/*
 * Builds an online-time record upload as XML through getName. The XML carries the user, device and
 * game identifiers, a start and stop time, and one record element per RecordItem. getName returns
 * null when the records list is null or empty. Otherwise it logs the finished XML through the safe
 * logger service and returns it.
 */
package com.sdk.plugable.game.model;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.web.ValueProvider;

import java.util.List;

/**
 * 盒子的行为界面数据上传
 * */
public class RecordDataRequest implements ValueProvider {

    public String userId;	//用户ID
    public  String imei;	//IMEI
    public String gameId;		//游戏编号

    /**
     * Both times default to 0 and are written as plain long values, so an unset window shows as 0.
     */
    public long startTime=0;	//开始记录时间
    public  long stopTime=0;	//结束记录时间

    /**
     * Null by default, so getName returns null until a non-empty list is assigned.
     */
    public List<RecordItem> records;

    @Override
    public String getName() {
        if(records==null||records.size()==0){
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<recordDataReq>");
        sb.append("<userid>").append(userId).append("</userid>");
        sb.append("<IMEI>").append(imei).append("</IMEI>");
        sb.append("<gameID>").append(gameId).append("</gameID>");
        sb.append("<startTime>").append(startTime).append("</startTime>");
        sb.append("<stopTime>").append(stopTime).append("</stopTime>");
        sb.append("<dataList>");
        sb.append("<data>");
        // The data block always carries the fixed name online, whatever the records hold.
        sb.append("<name>").append("online").append("</name>");//record的类型
        sb.append("<recordList>");
        // Each RecordItem adds one record element with its begin and end values, in list order.
        for(int i=0;i<records.size();i++){
            RecordItem record=records.get(i);
            sb.append("<record>");
            sb.append("<begin>").append( record.begin).append("</begin>");
            sb.append("<end>").append( record.end).append("</end>");
            sb.append("</record>");
        }
        sb.append("</recordList>");
        sb.append("</data>");
        sb.append("</dataList>");
        sb.append("</recordDataReq>");
        // The same XML is built into a string once for this log line and again for the return
        // value.
        AbilityServiceFactory
                .getInstance().getSafeLoggerService()
                .printSafeString("RecordDataReqModel", "RecordDataReqModel:"
                        + sb.toString());
        return sb.toString();
    }

}
