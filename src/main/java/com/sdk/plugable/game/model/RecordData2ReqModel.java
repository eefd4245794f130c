/*
 * Serialises trace records into a recordDataReq XML body under the data name traceuser. The header
 * fields are written once, then one <record> is written per TraceRecord in list order. The
 * finished body goes to the safe logger service and is returned.
 */
package com.sdk.plugable.game.model;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.web.ValueProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RecordData2ReqModel implements ValueProvider {
	public String imei;
	public long startTime;
	public long stopTime;
	public String userId;
	public String gameId;
	public List<TraceRecord> records;

	public String getName() {
		// A null or empty list yields null rather than an empty document, so callers must treat
		// null as nothing to send.
		if ((this.records == null) || (this.records.size() == 0)) {
			return null;
		}

		StringBuffer body = new StringBuffer();

		body.append("<recordDataReq>");

		body.append("<userid>").append(this.userId).append("</userid>");
		body.append("<IMEI>").append(this.imei).append("</IMEI>");
		body.append("<gameID>").append(this.gameId).append("</gameID>");
		body.append("<startTime>").append(this.startTime).append("</startTime>");
		body.append("<stopTime>").append(this.stopTime).append("</stopTime>");
		body.append("<dataList>");
		body.append("<data>");
		body.append("<name>").append("traceuser").append("</name>");
		body.append("<recordList>");

		// Every field except webviewName is appended as is, with no encoding.
		for (int i = 0; i < this.records.size(); i++) {
			TraceRecord record = this.records.get(i);

			body.append("<record>");
			body.append("<ts>").append(record.timestamp).append("</ts>");
			body.append("<ct>").append(record.networkType).append("</ct>");
			body.append("<dB>").append(record.singleLength).append("</dB>");

			// URL-encoding keeps characters such as < or & out of the markup; for example "a b&c"
			// becomes "a+b%26c". UTF-8 is a standard charset on every JVM, so the catch is not
			// expected to run.
			try {
				body.append("<v>").append(URLEncoder.encode(record.webviewName, "utf-8")).append("</v>");
			} catch (UnsupportedEncodingException e) {
				Logger.e("RecordData2ReqModel", "URLEncoder e = " + e.getMessage());
			}

			body.append("<o>").append(record.operationName).append("</o>");
			body.append("<d>").append(record.operationPeriod).append("</d>");
			body.append("<r>").append(record.operationResult).append("</r>");
			body.append("</record>");
		}

		body.append("</recordList>");
		body.append("</data>");
		body.append("</dataList>");
		body.append("</recordDataReq>");

		// The whole body, including userid and IMEI, goes through printSafeString before it is
		// returned.
		AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString("RecordData2ReqModel", "RecordData2ReqModel:" + body.toString());

		return body.toString();
	}
}
