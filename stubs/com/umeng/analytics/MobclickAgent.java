/*
 * Stand-in for the umeng analytics agent: keeps each event, stamped with the configured app key
 * and channel, instead of uploading it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Map<String, String>> events = new ArrayList<Map<String, String>>();

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, new HashMap<String, String>());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Map<String, String> event = new HashMap<String, String>(attributes);
        event.put("id", eventId);
        event.put("appkey", AnalyticsConfig.appkey);
        event.put("channel", AnalyticsConfig.channel);
        synchronized (events) {
            events.add(event);
        }
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Map<String, String> withValue = new HashMap<String, String>(attributes);
        withValue.put("value", String.valueOf(value));
        onEvent(context, eventId, withValue);
    }

    /** Page sessions and debug output are not kept here: only the events are. */
    public static void setDebugMode(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The events kept so far. */
    public static List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<Map<String, String>>(events);
        }
    }
}
