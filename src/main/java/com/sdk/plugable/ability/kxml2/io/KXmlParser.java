package com.sdk.plugable.ability.kxml2.io;

/**
 * The XML pull parser the adapters read replies with.
 */
public class KXmlParser extends org.kxml2.io.KXmlParser {
}
