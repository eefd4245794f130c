/*
 * Sends user feedback as a small XML document to the suggest action. sendSignRequest builds a
 * suggestReq element holding the content, plus token and contact only when they are non-empty.
 * Each value goes through escapeXml, and the result is sent as the request body. Replies reach
 * handleInterfaceResponse, which only logs them.
 */
package com.sdk.plugable.game.adapter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.game.adapter.api.SignRequester;
import com.sdk.plugable.game.callback.RequestCallback;
import com.sdk.plugable.game.support.ServerAddress;

import java.util.Map;

/**
 * Description: 意见反馈
 */
public class SettingHttpAdapter extends AbstractHttpAdapter implements SignRequester {

    private static final String TAG = "SettingHttpAdapter";

    public static final String ACTION_SUGGEST = "/tpf/i/suggest.action";

    /**
     * The reply is logged but not parsed, and the callback is not called here.
     */
    @Override
    protected void handleInterfaceResponse(Object uniqueToken, String actionName, Map reqParams, byte[] xmlBytes,
        RequestCallback callback) {
        Logger.d(TAG, "parseInterfaceRespXml actionName = " + actionName);
        Logger.d(TAG, "parseInterfaceRespXml xmlBytes = " + new String(xmlBytes));
    }

    @Override
    public void sendSignRequest(String eventToken, String content, String contact, RequestCallback callback) {

        StringBuffer xml = new StringBuffer();
        xml.append("<suggestReq>");

        // content is always written. A null content stays null through escapeXml, and StringBuffer
        // then appends the text "null".
        xml.append("<content>").append(escapeXml(content)).append("</content>");
        if (eventToken != null && !"".equals(eventToken)) {
            xml.append("<token>").append(escapeXml(eventToken)).append("</token>");
        }
        // <contact>用户联系方式（非必选）</contact>
        if (contact != null && !"".equals(contact)) {
            xml.append("<contact>").append(escapeXml(contact)).append("</contact>");
        }
        xml.append("</suggestReq>");

        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "feedback xml = " + xml.toString());
        // The request goes to the HTTPS address from ServerAddress, and getBytes uses the platform
        // default charset.
        sendTimedRequest(this, ServerAddress.getHttpsUrl(), ACTION_SUGGEST, null, xml.toString().getBytes(), null,
            callback);
    }

    // Escapes XML special characters so user text cannot alter the request document.
    private static String escapeXml(String text) {
        // Null stays null, so the caller's append decides how it appears.
        if (text == null) {
            return null;
        }
        // Example: "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;".
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '&':
                    escaped.append("&amp;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(ch);
                    break;
            }
        }
        return escaped.toString();
    }
}
