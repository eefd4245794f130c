/*
 * Requests subscription authorization from the authSub action and reports the XML reply to a
 * ProgressListener. authSubscribe sends token and contentCode as URL-encoded query parameters.
 * handleInterfaceResponse parses only authSub replies, so a reply for any other action, the
 * subapplication constant included, gets no callback.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.adapter.api.RequestTag;
import com.sdk.plugable.game.callback.ProgressListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.support.ServerAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SubscribeAdapter extends AbstractHttpAdapter implements RequestTag {
    private static final String TAG = "SubscribeAdapter";

    public static final String ACTION_SUB_APPLICATION = "/tpf/i/subapplication.action";
    public static final String ACTION_AUTH_SUB = "/tpf/i/authSub.action";

    /**
     * The callback must be a ProgressListener, or the cast throws.
     */
    @Override
    protected void handleInterfaceResponse(Object uniqueToken, String actionName, Map reqParams, byte[] xmlBytes,
        RequestCallback callback) {

        if (actionName.equals(ACTION_AUTH_SUB)) {
            parseAuthSubResponse(uniqueToken, reqParams, xmlBytes, (ProgressListener) callback);
        }
    }
    
    private void parseAuthSubResponse(final Object uniqueToken, Map reqParams, final byte[] xmlBytes,
        final ProgressListener listener) {

        // Mapping: a parse error goes to onCanceled with the request token, a success goes
        // to onStarted, and both error paths go to onUpdated with operCode.
        XmlParseListener xmlParseListener = new XmlParseListener() {
            @Override
            public void onParseTag(XmlPullParser xpp, String tagName) {
            }
            @Override
            public void onResultCode(int eventType) {
            }

            @Override
            public void onParseXmlError() {
                // uniqueToken is final so the listener can hand this request's token back.
                listener.onCanceled(uniqueToken);
            }

            @Override
            public void onEndTag(KXmlParser xpp, String tagName) {
            }

            @Override
            public void onInterfaceSuccess(Object jobj) {
                listener.onStarted();
            }

            @Override
            public void onInterfaceError(Object nodeKey, KXmlParser xpp, int operCode, String operDesc) {
                listener.onUpdated(operCode);
            }

            @Override
            public boolean onCommonInterfaceError(Object nodeKey, int operCode, String osText) {
                listener.onUpdated(operCode);
                return true;
            }
        };

        parseResponseXml(uniqueToken, xmlBytes, xmlParseListener);
    }

    /**
     * Example: token "t&1" and contentCode "c" give token=t%261&contentCode=c, and a null argument
     * is sent as the text "null". Here the parameter string is logged with the plain Logger.
     */
    public void authSubscribe(String token, String contentCode, RequestCallback callback) {

        StringBuffer param = new StringBuffer();
        param.append("token").append("=").append(encodeParam(token));
        param.append("&contentCode").append("=").append(encodeParam(contentCode));

        Logger.d(TAG, "authSubscribe param = " + param.toString());
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_AUTH_SUB, param.toString(),
            null, null, callback);
    }

    /**
     * Works like the encoder in RptPayResultHttpAdapter but takes a String; a null value becomes
     * "null".
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
