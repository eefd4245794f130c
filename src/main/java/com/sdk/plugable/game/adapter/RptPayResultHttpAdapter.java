/*
 * Reports a payment result to the rptPayResult action as URL-encoded query parameters and passes a
 * nonce from the XML reply to a KeyListener. sendVipRequest builds the parameter string from four
 * ProductInfo2 fields and sends it with a timeout argument. The reply returns through
 * handleInterfaceResponse, which parses it with a one-off XmlParseListener.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.VipRequester;
import com.sdk.plugable.game.callback.KeyListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.model.ProductInfo2;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RptPayResultHttpAdapter extends AbstractHttpAdapter implements VipRequester {
    private static final String TAG = "RptPayResultHttpAdapter";

    private static final String ACTION_RPT_PAY_RESULT = "/tpf/i/rptPayResult.action";

    public static final int RESULT_CODE_TIMEOUT = 9997;
    public static final String RESULT_CODE_UNKNOWN = "-1";
    public static final String RESULT_CODE_001 = "001";
    public static final String RESULT_CODE_801 = "801";
    public static final String RESULT_CODE_901 = "901";
    public static final String RESULT_CODE_999 = "999";

    /**
     * Only the rptPayResult action is parsed; the callback must be a KeyListener, or the cast
     * throws.
     */
    @Override
    protected void handleInterfaceResponse(Object uniqueToken, String actionName, Map reqParams, byte[] xmlBytes,
        RequestCallback callback) {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionName);
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
        if (ACTION_RPT_PAY_RESULT.equals(actionName)) {
            parseRptPayResultResponse(uniqueToken, reqParams, xmlBytes, (KeyListener) callback);
        }
    }

    private void parseRptPayResultResponse(Object uniqueToken, Map reqParams, final byte[] xmlBytes,
        final KeyListener listener) {
        // nonce starts as "" and is filled from a "nonce" tag. onParseXmlError and onInterfaceError
        // report a null nonce; onCommonInterfaceError passes the captured value.
        XmlParseListener xmlParseListener = new XmlParseListener() {
            String nonce = "";

            @Override
            public void onParseTag(XmlPullParser xpp, String tagName) throws IOException, XmlPullParserException {
                if ("nonce".equals(xpp.getName())) {
                    this.nonce = xpp.nextText();
                }
            }
            
            @Override
            public void onResultCode(int eventType) {
            }

            @Override
            public void onParseXmlError() {
                // A count of -1 marks a reply that could not be parsed.
                listener.onKeyCount(null, -1);
            }

            @Override
            public void onEndTag(KXmlParser xpp, String tagName) {
            }

            @Override
            public void onInterfaceSuccess(Object jobj) {
                // The nonce is "" if the reply carried no nonce tag.
                listener.onKey(nonce);
            }

            @Override
            public void onInterfaceError(Object nodeKey, KXmlParser xpp, int operCode, String operDesc) {
                Logger.d(TAG, "parserRptPayResultRsp onInterfaceError");
                listener.onKeyCount(null, operCode);
            }

            @Override
            public boolean onCommonInterfaceError(Object nodeKey, int operCode, String osText) {
                Logger.d(TAG, "parserRptPayResultRsp onCommonInterfaceError");
                listener.onKeyCount(nonce, operCode);
                return true;
            }

        };

        parseResponseXml(uniqueToken, xmlBytes, xmlParseListener);
    }

    /**
     * Maps product.code to appID, name to secret, value to orderID and description to code, each
     * URL-encoded; for example, value "A 1" is sent as orderID=A+1. The string goes as the URL
     * parameter argument, and no body is sent.
     */
    @Override
    public void sendVipRequest(ProductInfo2 product, RequestCallback callBack) {
        StringBuffer param = new StringBuffer();
        param.append("appID").append("=").append(encodeParam(product.code));
        param.append("&secret").append("=").append(encodeParam(product.name));
        param.append("&orderID").append("=").append(encodeParam(product.value));
        param.append("&code").append("=").append(encodeParam(product.description));

        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "rptPayResult url param = " + param.toString());
        // The timeout argument evaluates to 60000.
        sendRequestWithTimeout(this, ServerAddress.getHttpsUrl(), ACTION_RPT_PAY_RESULT, param.toString(), null, null,
            20 * 1000 * 3, callBack);
    }

    /**
     * String.valueOf turns a null field into the text "null" before encoding. UTF-8 is a charset
     * every Java platform must support, so the catch branch returning raw text is not expected to
     * run.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return text;
        }
    }

}
