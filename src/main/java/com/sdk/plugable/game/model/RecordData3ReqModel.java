/*
 * Serialises trace records into a recordDataReq XML body under the data name directpay, with the
 * same element layout as RecordData2ReqModel. getName returns null for a null or empty list.
 * Otherwise it writes the header once and one <record> per TraceRecord in list order, logs the
 * body through the safe logger service, and returns it.
 */
package com.sdk.plugable.game.model;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.web.ValueProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RecordData3ReqModel implements ValueProvider {

	public String imei;
	public long startTime;
	public long stopTime;
	public String userId;
	public String gameId;
	public List<TraceRecord> records;

	@Override
	public String getName() {

		// A null result means there is nothing to send; an empty recordList is never produced.
		if (this.records == null || this.records.size() == 0) {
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
		// Only this name separates the output from the traceuser form, so it tells the two record
		// kinds apart in the body.
		body.append("<name>").append("directpay").append("</name>");

		body.append("<recordList>");

		TraceRecord record;
		for (int i = 0; i < this.records.size(); i++) {

			record = this.records.get(i);

			body.append("<record>");

			body.append("<ts>").append(record.timestamp).append("</ts>");

			body.append("<ct>").append(record.networkType).append("</ct>");
			body.append("<dB>").append(record.singleLength).append("</dB>");

			try {
				// webviewName is URL-encoded as UTF-8; for example "x y" becomes "x+y". Other
				// values such as operationName go in unencoded.
				body.append("<v>").append(URLEncoder.encode(record.webviewName, "utf-8")).append("</v>");
			} catch (UnsupportedEncodingException e) {
				Logger.e("RecordData3ReqModel", "URLEncoder e = " + e.getMessage());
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

		// The body is logged through printSafeString before it is returned.
		AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString("RecordData3ReqModel", "RecordData3ReqModel:" + body.toString());

		return body.toString();
	}

}
