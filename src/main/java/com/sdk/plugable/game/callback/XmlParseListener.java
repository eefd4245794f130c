package com.sdk.plugable.game.callback;

import com.sdk.plugable.ability.kxml2.io.KXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Mixes KXmlParser hooks with a generic XmlPullParser hook, and only onParseTag may throw
 * IOException or XmlPullParserException.
 */
public interface XmlParseListener {

    void onDocumentStart();

    void onTagStart(KXmlParser parser, String tag);

    void onObject(Object object);

    void onNodeParsed(Object object, KXmlParser parser, int depth, String tag);

    /**
     * The only hook here with a boolean result.
     */
    boolean shouldRetryParse(Object object, int depth, String tag);

    void onParseTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException;

    void onEventType(int type);

}
