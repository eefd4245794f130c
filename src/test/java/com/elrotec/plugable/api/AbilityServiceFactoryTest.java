/*
 * Checks two services reached through the ability factory under Robolectric. Encrypted preferences
 * must give back what was written while the raw preference file holds neither plain value. The
 * safe logger must mask the configured sensitive fields in both URL-style and XML-style text.
 */
package com.elrotec.plugable.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Log;

import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.support.SensitiveKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AbilityServiceFactoryTest {
    private final AbilityServiceFactory factory = AbilityServiceFactory.getInstance();

    @Test
    public void preferencesKeepValuesEncryptedAndReadThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        // written with AES directly, read through the crypt service
        SDKSharePreference.setCheckSubscribe(context, "subscribed");
        assertEquals("subscribed", SDKSharePreference.getCheckSubscribe(context));
        // written and read through the crypt service; only the encrypted text is stored
        SDKSharePreference.setSessionID(context, "session-42");
        assertEquals("session-42", SDKSharePreference.getSessionID(context));
        // Turns every entry of the "session" preference file into one string, so the check below
        // covers keys and values alike.
        String stored = context.getSharedPreferences("session", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("session-42") || stored.contains("subscribed"));
    }

    @Test
    public void safeLoggerMasksSensitiveValuesByLevel() {
        factory.getSafeLoggerService().initSensitiveWord(SensitiveKeys.sensitiveFields);
        // Clearing the shadow log makes entries 0 and 1 of tag T exactly the two lines printed
        // next.
        ShadowLog.clear();
        factory.getSafeLoggerService().printSafeUrl("T", "login param = msisdn=13800138000&appID=12345678&page=3");
        factory.getSafeLoggerService().printSafeString("T", "init in = <req><imei>123456789012345</imei>"
                + "<phoneNumber>13912345678</phoneNumber><vendor>acme</vendor></req>");
        String url = ShadowLog.getLogsForTag("T").get(0).msg;
        String xml = ShadowLog.getLogsForTag("T").get(1).msg;
        // The eleven-digit msisdn value becomes six stars, and the eight-character appID keeps its
        // first two and last two characters. page is not sensitive and passes unchanged.
        assertEquals("login param = msisdn=******&appID=12****78&page=3", url);
        // The fifteen-digit imei keeps its first eight digits and stars the other seven, and the
        // eleven-digit phoneNumber keeps three leading and four trailing digits. vendor is left
        // alone.
        assertEquals("init in = <req><imei>12345678*******</imei>"
                + "<phoneNumber>139****5678</phoneNumber><vendor>acme</vendor></req>", xml);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(0).type);
    }
}
