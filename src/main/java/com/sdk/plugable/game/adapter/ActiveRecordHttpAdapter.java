/*
 * Sends one activity record as an XML request body to the userBehaviorRecord action and reports
 * the reply to an ErrorListener. requestItem starts a sendTimedRequest. The inherited response
 * handling then calls handleInterfaceResponse, which parses the reply with parseResponseXml and a
 * listener that keeps the operDesc text and the result code. Success ends in onMessage with that
 * text, and failures end in onErrorCode.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.ItemRequester;
import com.sdk.plugable.game.callback.ErrorListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.model.ActiveRecordRequest;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveRecordHttpAdapter extends AbstractHttpAdapter implements ItemRequester {

	public static final String ACTIVE_RECORD_ACTION = "/tpf/i/userBehaviorRecord.action";

	private static final String ACTIVE_RECORD_LOG_TAG = "ActiveRecordHttpAdapter";

	public ActiveRecordHttpAdapter() {

	}

	@Override
	protected void handleInterfaceResponse(Object data, String action, Map extParams, byte[] xmlBytes,
			RequestCallback callback) {
		Logger.d(ACTIVE_RECORD_LOG_TAG, "parseInterfaceRespXml actionName = " + action);
		Logger.d(ACTIVE_RECORD_LOG_TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
		if (action.equals(ACTIVE_RECORD_ACTION)) {
			// The RequestCallback given to requestItem must be an ErrorListener, or this cast
			// throws; replies for any other action get no callback.
			handleActiveRecordResponse(data, extParams, xmlBytes, (ErrorListener) callback);
		}
	}

	private void handleActiveRecordResponse(Object data, Map extParams, byte[] xmlBytes,
			ErrorListener callback) {
		parseResponseXml(data, xmlBytes, new XmlParseListener() {
			// Starts at 0, so a parse error before any operResultCode tag reports 0 with an empty
			// message.
			int resultCode = 0;
			String message = "";

			@Override
			public void onParseXmlError() {
				callback.onErrorCode(resultCode, message);
			}

			@Override
			public void onResultCode(int evetType) {
				resultCode = evetType;
			}

			@Override
			public void onEndTag(KXmlParser parser, String tag) {
				// Nothing need doing.
			}

			@Override
			public void onInterfaceSuccess(Object data) {
				callback.onMessage(message);
			}

			@Override
			public void onInterfaceError(Object data, KXmlParser parser, int event, String node) {
				// parseResponseXml passes null as node, so unknown codes reach onErrorCode with a
				// null message. Known codes instead carry the operDesc text through
				// onCommonInterfaceError.
				callback.onErrorCode(event, node);
			}

			@Override
			public void onParseTag(XmlPullParser xml, String tag) throws IOException,
					XmlPullParserException {
				if ("operDesc".equals(xml.getName())) {
					// nextText reads the element's text and leaves the parser on its end tag.
					message = xml.nextText();
				}
			}

			// Always true, so known codes reach onErrorCode with the operDesc text and never reach
			// onInterfaceError. The whole document is parsed first, so operDesc order does not matter.
			@Override
			public boolean onCommonInterfaceError(Object data, int event, String node) {
				callback.onErrorCode(event, message);
				return true;
			}

		});
	}

	@Override
	public void requestItem(ActiveRecordRequest item, RequestCallback callback) {
		if (item != null) {
			// The item's name is the XML body, and getBytes encodes it with the platform default
			// charset.
			String itemXml = item.getName();
			String logPrintTag = ACTIVE_RECORD_LOG_TAG;
			AbilityServiceFactory.getInstance().getSafeLoggerService()
					.printSafeString(logPrintTag, "activeRecord in = " + itemXml);
			if (itemXml != null) {
				// The adapter itself is the data object; no query string and no extParams are
				// sent.
				sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTIVE_RECORD_ACTION, null, itemXml.getBytes(), null, callback);
			}
		}
	}
}
