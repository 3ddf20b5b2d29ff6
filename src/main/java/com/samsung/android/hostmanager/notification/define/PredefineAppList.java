package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.List;

/**
 * Phone apps that the notification service treats apart.
 */
public class PredefineAppList {
    /** Message apps of other makers, whose alerts NumberSync holds back while it is off. */
    public static List<String> getThirdPartyMessagePackages() {
        return Arrays.asList("com.google.android.apps.messaging", "com.android.mms");
    }
}
