/*
 * Hooks for XML response parsing with the bundled KXmlParser: tag callbacks and success, error and
 * result-code outcomes, outside RequestCallback.
 */
package com.sdk.plugable.game.callback;

import com.sdk.plugable.ability.kxml2.io.KXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XmlParseListener {

    void onParseXmlError();

    void onEndTag(KXmlParser parser, String tag);

    void onInterfaceSuccess(Object object);

    void onInterfaceError(Object object, KXmlParser parser, int resultCode, String resultMsg);

    /**
     * The only hook here with a boolean result: true stops onInterfaceError for that code.
     */
    boolean onCommonInterfaceError(Object object, int resultCode, String resultMsg);

    /**
     * The only hook here declared to throw IOException and XmlPullParserException, and it takes
     * the generic XmlPullParser type.
     */
    void onParseTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException;

    void onResultCode(int resultCode);

}
