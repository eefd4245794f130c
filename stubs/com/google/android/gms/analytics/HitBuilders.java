/*
 * Stand-in for the Google Analytics hit builders: each builds the plain map of one hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = hit("event");

        public EventBuilder setCategory(String category) {
            return put("category", category);
        }

        public EventBuilder setAction(String action) {
            return put("action", action);
        }

        public EventBuilder setLabel(String label) {
            return put("label", label);
        }

        public EventBuilder setValue(long value) {
            return put("value", String.valueOf(value));
        }

        private EventBuilder put(String key, String value) {
            if (value != null) {
                hit.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> hit = hit("exception");

        public ExceptionBuilder setDescription(String description) {
            hit.put("description", description);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return hit("screenview");
        }
    }

    /**
     * Hits here use plain keys such as "type" and "category", unlike the Google Analytics library,
     * whose hit maps use Measurement Protocol keys such as "&t" and "&ec".
     */
    private static Map<String, String> hit(String type) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("type", type);
        return hit;
    }
}
