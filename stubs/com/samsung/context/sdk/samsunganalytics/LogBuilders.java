/*
 * Stand-in for the vendor's analytics SDK (an analytics service, not rebuilt): builders of the
 * log entries, as maps of field to value.
 */
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.Map;

public class LogBuilders {
    public static class ScreenViewBuilder {
        protected final Map<String, String> mLog = new HashMap<>();

        public ScreenViewBuilder setScreenView(String screenId) {
            mLog.put("pn", screenId);
            return this;
        }

        public Map<String, String> build() {
            mLog.put("t", "pv");
            return mLog;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mLog = new HashMap<>();

        public EventBuilder setScreenView(String screenId) {
            mLog.put("pn", screenId);
            return this;
        }

        public EventBuilder setEventId(String eventId) {
            mLog.put("ei", eventId);
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mLog.put("en", eventName);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            mLog.put("ev", String.valueOf(value));
            return this;
        }

        public EventBuilder setEventType(int type) {
            mLog.put("et", String.valueOf(type));
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            mLog.put("cd", dimension.toString());
            return this;
        }

        public Map<String, String> build() {
            mLog.put("t", "ev");
            return mLog;
        }
    }
}
