/*
 * Queues report payloads as rows of the local edata_report table and later sends them, one POST
 * per report type, deleting the sent rows once the server answers 200. initDbAndCache has to run
 * first, because reportDb, packReportInfo and the send callback all reach the database through the
 * shared mContext it sets. reportStart walks five report types in a fixed order. For each type,
 * packReportInfo merges every stored row into a single ReportInfo, and report posts it and, on
 * success, deletes that type's rows up to the highest id it carried.
 */
package com.huawei.edata.core;

import android.content.Context;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.db.ReportInfo;
import com.huawei.edata.db.ReportInfoTableAdapter;
import com.huawei.edata.http.EDataReportHttpRequest;
import com.huawei.edata.http.HttpRequest;
import com.huawei.edata.http.HttpResponse;
import com.huawei.edata.http.HttpSender;

import java.util.HashMap;
import java.util.List;

public class EDataCore {
    private static final String TAG = "EDataCore";

    /**
     * Shared by every static method here; it stays null until initDbAndCache runs, so database
     * calls made before then get a null context.
     */
    private static Context mContext = null;
    private static boolean hasInit = false;

    /**
     * Only the first call's context is kept; any later call logs and returns without replacing it.
     */
    public static void initDbAndCache(Context context) {
        if (hasInit) {
            Logger.d(TAG, "edata has init");
            return;
        }
        hasInit = true;
        mContext = context;
    }

    /**
     * Each call stores one row with count 1 and sends nothing; the row waits until reportStart
     * packs it with others of the same type.
     */
    public static void reportDb(String url, String body) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setUrl(url);
        reportInfo.setBody(body);
        reportInfo.setCount(1);
        reportInfo.setType(EdataTools.getReportTypeByUrl(url));
        ReportInfoTableAdapter.insert(mContext, reportInfo);
    }

    public static void reportStart() {
        Logger.i(TAG, "reportStart in");
        // A type with no stored rows packs to null, which report logs and skips, so empty types
        // cost no request.
        report(packReportInfo(SDKConstant.ReportType.BaseInfo.getValue()));
        report(packReportInfo(SDKConstant.ReportType.ErrorInfo.getValue()));
        report(packReportInfo(SDKConstant.ReportType.EventInfo.getValue()));
        report(packReportInfo(SDKConstant.ReportType.ReplyInfo.getValue()));
        report(packReportInfo(SDKConstant.ReportType.RunInfo.getValue()));
        Logger.i(TAG, "reportStart out");
    }

    /**
     * Example: rows with ids 3, 5, 7 and bodies a, b, c give body "a\r\nb\r\nc", count 3, id 7 and
     * the first row's url; with no rows it returns null.
     */
    private static ReportInfo packReportInfo(int reportType) {
        ReportInfo info = null;
        StringBuffer curBody = new StringBuffer("");
        StringBuffer curId = new StringBuffer("");
        List<ReportInfo> reportInfoList = ReportInfoTableAdapter.queryDataByType(mContext, reportType);
        int len = reportInfoList.size();
        if (len > 0) {
            info = new ReportInfo();
            info.setType(reportType);
            info.setCount(len);
            // Only the first row's url is used, so rows of the same type are assumed to share a
            // path.
            info.setUrl(reportInfoList.get(0).getUrl());
            int count = 0;
            int maxId = 0;
            for (ReportInfo reportInfo : reportInfoList) {
                // The maximum is taken over all rows rather than the last one, so the query's row
                // order does not matter here.
                if (reportInfo.getId() > maxId) {
                    maxId = reportInfo.getId();
                }
                count++;
                curId.append(String.valueOf(reportInfo.getId()));
                curBody.append(reportInfo.getBody());
                if (count != len) {
                    curId.append("|");
                    curBody.append("\r\n");
                }
            }
            info.setBody(curBody.toString());
            // The id field now holds the highest dbid packed, which becomes the upper bound for
            // deleteSuccess.
            info.setId(maxId);
        }
        return info;
    }

    public static void report(ReportInfo reportInfo) {
        if (reportInfo == null) {
            Logger.e(TAG, "reportInfo is null");
            return;
        }

        EDataReportHttpRequest request = new EDataReportHttpRequest();
        // The row's path goes to the server address in force now.
        String url = reportInfo.getUrl();
        // Example: a stored url ending in "/sdk/v1/event" keeps only "/sdk/v1/event", and
        // SERVER_URL is put in front of it.
        request.httpUrl = SDKConstant.SDKConfig.SERVER_URL + url.substring(url.indexOf("/sdk/"));
        request.httpMethod = "POST";
        request.httpBody = reportInfo.getBody();

        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Content-Encoding", "gzip");
        request.httpHead = headMap;
        // Row count, highest dbid and type ride on the request so the callback can tell which rows
        // it may delete.
        request.tagInt = reportInfo.getCount();
        request.dbId = reportInfo.getId();
        request.type = reportInfo.getType();
        request.isGzip = true;

        HttpSender.getInstance().sendRequest(request, new HttpSender.IHttpCallback() {
            @Override
            public void callback(HttpRequest request, HttpResponse response) {
                EDataReportHttpRequest rRequest = (EDataReportHttpRequest) request;
                Logger.d(TAG,
                    "report end , type = " + rRequest.type + ",httpCode = " + response.httpCode);
                // Any other code leaves the rows in the table for the next reportStart. The delete
                // removes only ids up to the packed maximum, so rows of this type inserted after
                // packing, which get higher ids, are kept.
                if (response.httpCode == 200L) {
                    ReportInfoTableAdapter.deleteSuccess(mContext, rRequest.type, rRequest.dbId);
                }
            }
        });
    }
}
