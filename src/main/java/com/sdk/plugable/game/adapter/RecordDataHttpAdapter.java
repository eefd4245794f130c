/*
 * Sends record-data XML documents to the recordData action at the HTTPS server address and turns
 * the XML reply into CodeMessageListener calls. Each of the four GiftRequester methods takes the
 * XML text from the model's getName and drops the call when the model or that text is null.
 * Otherwise it passes the bytes to sendTimedRequest with this adapter as handler. The reply comes
 * back through handleInterfaceResponse, which builds a fresh XmlParseListener and hands it to the
 * base class's parseResponseXml.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.GiftRequester;
import com.sdk.plugable.game.callback.CodeMessageListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.RecordData2ReqModel;
import com.sdk.plugable.game.model.RecordData3ReqModel;
import com.sdk.plugable.game.model.RecordDataReqModel;
import com.sdk.plugable.game.model.RecordDataRequest;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordDataHttpAdapter extends AbstractHttpAdapter implements GiftRequester {

    private static final String TAG = "RecordDataHttpAdapter";
    public static final String ACTION_RECORD_DATA = "/tpf/i/recordData.action";

    /**
     * Only replies for ACTION_RECORD_DATA are parsed; other action names are only logged. The
     * callback is cast to CodeMessageListener, so passing any other RequestCallback type throws
     * ClassCastException here.
     */
    @Override
    protected void handleInterfaceResponse(Object uniqueToken, String actionName, Map reqParams, byte[] xmlBytes,
        RequestCallback callback) {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionName);
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
        if (actionName.equals(ACTION_RECORD_DATA)) {
            parseRecordDataResponse(uniqueToken, reqParams, xmlBytes, (CodeMessageListener) callback);
        }
    }

    private void parseRecordDataResponse(Object uniqueToken, Map reqParams, final byte[] xmlBytes,
        final CodeMessageListener listener) {
        // A new listener per reply keeps statusCode and operDesc from one response out of the
        // next. operDesc is set when an operDesc tag is seen, and statusCode holds the last value
        // given to onResultCode.
        XmlParseListener xmlParseListener = new XmlParseListener() {
            int statusCode = 0;
            String operDesc = "";

            @Override
            public void onParseTag(XmlPullParser xpp, String tagName) throws IOException, XmlPullParserException {
                if ("operDesc".equals(xpp.getName())) {
                    this.operDesc = xpp.nextText();
                }
            }

            @Override
            public void onResultCode(int eventType) {
                this.statusCode = eventType;
            }

            @Override
            public void onParseXmlError() {
                Logger.e(TAG, "onParseXmlError");
                listener.onErrorDetail(statusCode, operDesc);
            }

            @Override
            public void onEndTag(KXmlParser xpp, String tagName) {
            }

            @Override
            public void onInterfaceSuccess(Object jobj) {
                Logger.d(TAG, "onInterfaceSuccess");
                listener.onErrorText(operDesc);
            }

            @Override
            public void onInterfaceError(Object nodeKey, KXmlParser xpp, int operCode, String operDesc) {
                Logger.e(TAG, "onInterfaceError");
                listener.onErrorDetail(operCode, operDesc);
            }

            @Override
            public boolean onCommonInterfaceError(Object nodeKey, int operCode, String osText) {
                Logger.e(TAG, "onCommonInterfaceError");
                listener.onErrorDetail(operCode, operDesc);
                return true;
            }

        };

        parseResponseXml(uniqueToken, xmlBytes, xmlParseListener);
    }

    /**
     * The four senders differ only in model type: each sends the same action with no URL
     * parameters and the XML string as the body.
     */
    @Override
    public void sendGiftRequest(RecordDataRequest reqModel, RequestCallback callBack) {
        if (reqModel == null)
            return;

        String recordDataXml = reqModel.getName();
        if (recordDataXml == null) {
            return;
        }

        // getBytes uses the platform default charset.
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_RECORD_DATA, null, recordDataXml.getBytes(), null,
            callBack);
    }

    @Override
    public void sendGiftQuery(RecordDataReqModel reqModel, RequestCallback callBack) {
        if (reqModel == null)
            return;

        String recordDataXml = reqModel.getName();
        if (recordDataXml == null) {
            return;
        }

        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_RECORD_DATA, null, recordDataXml.getBytes(), null,
            callBack);
    }

    @Override
    public void sendGiftStatus(RecordData2ReqModel reqModel, RequestCallback callBack) {
        if (reqModel == null)
            return;

        String recordDataXml = reqModel.getName();
        if (recordDataXml == null) {
            return;
        }

        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_RECORD_DATA, null, recordDataXml.getBytes(), null,
            callBack);
    }

    @Override
    public void sendGiftClaim(RecordData3ReqModel reqModel, RequestCallback callBack) {
        if (reqModel == null)
            return;

        String recordDataXml = reqModel.getName();
        if (recordDataXml == null) {
            return;
        }

        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_RECORD_DATA, null, recordDataXml.getBytes(), null,
            callBack);
    }

}
