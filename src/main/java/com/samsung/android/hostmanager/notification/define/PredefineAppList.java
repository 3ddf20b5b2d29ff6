package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.List;

/**
 * Phone apps that the notification service treats apart.
 */
public class PredefineAppList {
    /** Incoming-call entries, greyed out while NumberSync forwards calls. */
    public static final List<String> INCOMING_CALL_PACKAGES = Arrays.asList("call", "com.android.server.telecom");

    /** Missed-call and voicemail apps, shown under the one "call" entry. */
    public static final List<String> NEED_COMBINE_WITH_CALL_PACKAGES = Arrays.asList("com.android.server.telecom", "com.samsung.vvm");

    /** Message entries that NumberSync lets through. */
    public static final List<String> NUMBER_SYNC_NORMAL_PACKAGE = Arrays.asList("messages");

    /** Predefined (virtual) entries of type alert; the other predefined ones are normal. */
    public static final List<String> ALERT_APPS = Arrays.asList("call", "alarm", "calendar");

    /** Predefined (virtual) entries of type normal. */
    public static final List<String> NORMAL_APPS = Arrays.asList("messages", "email", "reminder");

    /** Entries the host keeps but the phone's lists do not show. */
    public static final List<String> INVISIBLE_APPS = Arrays.asList("com.android.server.telecom");

    /** Message apps with their own notification style on the watch; the usage log names each by its package. */
    public static class ImportantMessageApp {
        public static String getLoggingName(String packageName) {
            return packageName;
        }
    }

    /** Message apps of other makers, whose alerts NumberSync holds back while it is off. */
    public static List<String> getThirdPartyMessagePackages() {
        return Arrays.asList("com.google.android.apps.messaging", "com.android.mms");
    }
}
