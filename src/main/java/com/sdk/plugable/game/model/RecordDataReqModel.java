/*
 * Serialises RecordModelEx entries into a recordDataReq XML body under the data name payTimeRec.
 * Each record carries <n> and <t>. Every other element is written only when its getter returns a
 * string that is non-null and not blank after trim, so absent and whitespace-only values both
 * vanish from the output. A null or empty list returns null. Otherwise the finished body is logged
 * through the safe logger service and returned.
 */
package com.sdk.plugable.game.model;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.web.ValueProvider;

import java.util.List;

public class RecordDataReqModel implements ValueProvider {

	public String userId;
	public String imei;
	public String gameId;
	public long startTime;
	public long stopTime;

	public List<RecordModelEx> records;

	@Override
	public String getName() {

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
		body.append("<name>").append("payTimeRec").append("</name>");

		body.append("<recordList>");
		RecordModelEx record;
		for (int i = 0; i < this.records.size(); i++) {

			record = this.records.get(i);

			body.append("<record>");

			// <n> and <t> have no guard and are written for every record.
			body.append("<n>").append(record.getType()).append("</n>");

			body.append("<t>").append(record.getBeginTime()).append("</t>");

			// For example, an imsi of "  " trims to length 0 and is skipped, while " abc " passes
			// and is written untrimmed with its spaces. Each getter is called up to three times.
			if (record.getImsi() != null && record.getImsi().trim().length() > 0) {
				body.append("<is>").append(record.getImsi()).append("</is>");
			}

			// The short tags map to getters: ic iccid, r payResult, tr transactionId, oi orderId,
			// sc threadSdkResult, cr callbackResult, so southOrderId, dr dataResult, pr
			// portalResult, sr sendMessageResult, pm payMode and pi providerId. Unlike webviewName
			// in the trace models, these values are appended with no encoding.
			if (record.getIccid() != null && record.getIccid().trim().length() > 0) {
				body.append("<ic>").append(record.getIccid()).append("</ic>");
			}

			if (record.getPayResult() != null && record.getPayResult().trim().length() > 0) {
				body.append("<r>").append(record.getPayResult()).append("</r>");
			}

			if (record.getTransactionId() != null && record.getTransactionId().trim().length() > 0) {
				body.append("<tr>").append(record.getTransactionId()).append("</tr>");
			}

			if (record.getOrderId() != null && record.getOrderId().trim().length() > 0) {
				body.append("<oi>").append(record.getOrderId()).append("</oi>");
			}

			if (record.getThreadSdkResult() != null && record.getThreadSdkResult().trim().length() > 0) {
				body.append("<sc>").append(record.getThreadSdkResult()).append("</sc>");
			}

			if (record.getCallbackResult() != null && record.getCallbackResult().trim().length() > 0) {
				body.append("<cr>").append(record.getCallbackResult()).append("</cr>");
			}

			if (record.getSouthOrderId() != null && record.getSouthOrderId().trim().length() > 0) {
				body.append("<so>").append(record.getSouthOrderId()).append("</so>");
			}

			if (record.getDataResult() != null && record.getDataResult().trim().length() > 0) {
				body.append("<dr>").append(record.getDataResult()).append("</dr>");
			}

			if (record.getPortalResult() != null && record.getPortalResult().trim().length() > 0) {
				body.append("<pr>").append(record.getPortalResult()).append("</pr>");
			}

			if (record.getSendMessageResult() != null && record.getSendMessageResult().trim().length() > 0) {
				body.append("<sr>").append(record.getSendMessageResult()).append("</sr>");
			}

			if (record.getPayMode() != null && record.getPayMode().trim().length() > 0) {
				body.append("<pm>").append(record.getPayMode()).append("</pm>");
			}

			if (record.getProviderId() != null && record.getProviderId().trim().length() > 0) {
				body.append("<pi>").append(record.getProviderId()).append("</pi>");
			}

			body.append("</record>");
		}

		body.append("</recordList>");

		body.append("</data>");
		body.append("</dataList>");
		body.append("</recordDataReq>");

		// The complete body is logged through printSafeString, then returned.
		AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString("RecordDataReqModel", "RecordDataReqModel:" + body.toString());

		return body.toString();
	}

}
