package com.elrotec.plugable.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sdk.plugable.ability.aes.AES;
import com.sdk.plugable.ability.aes.AESKEY;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.game.support.SensitiveKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class AbilityServiceFactoryTest {
    private final AbilityServiceFactory factory = AbilityServiceFactory.getInstance();

    @Test
    public void cryptServiceReadsWhatAesWroteAndRefusesGarbage() throws Exception {
        String hex = AES.bytesToHex(AES.aes128encrypt("session-42", AESKEY.getKey1()));
        assertEquals("session-42", factory.getCryptService().decryptAES(hex));
        assertEquals(hex, factory.getCryptService().encryptAES("session-42"));
        assertEquals("", factory.getCryptService().decryptAES("abc"));
        assertEquals("", factory.getCryptService().decryptAES("00112233445566778899AABBCCDDEEFF"));
    }

    @Test
    public void safeLoggerMasksSensitiveValuesByLevel() {
        factory.getSafeLoggerService().initSensitiveWord(SensitiveKeys.sensitiveFields);
        ShadowLog.clear();
        factory.getSafeLoggerService().printSafeUrl("T", "login param = msisdn=13800138000&appID=12345678&page=3");
        factory.getSafeLoggerService().printSafeString("T", "init in = <req><imei>123456789012345</imei>"
                + "<phoneNumber>13912345678</phoneNumber><vendor>acme</vendor></req>");
        String url = ShadowLog.getLogsForTag("T").get(0).msg;
        String xml = ShadowLog.getLogsForTag("T").get(1).msg;
        assertEquals("login param = msisdn=******&appID=12****78&page=3", url);
        assertEquals("init in = <req><imei>12345678*******</imei>"
                + "<phoneNumber>139****5678</phoneNumber><vendor>acme</vendor></req>", xml);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(0).type);
    }

    @Test
    public void replyIsReadWithThePullParser() throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader("<initRsp><operResultCode>0</operResultCode><operDesc>ok</operDesc></initRsp>"));
        StringBuilder seen = new StringBuilder();
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                seen.append(parser.getName()).append('=').append(parser.nextText()).append(';');
            }
        }
        assertEquals("operResultCode=0;operDesc=ok;", seen.toString());
        assertFalse(seen.toString().isEmpty());
        assertTrue(parser instanceof org.kxml2.io.KXmlParser);
    }
}
