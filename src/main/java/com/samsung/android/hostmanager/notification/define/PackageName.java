package com.samsung.android.hostmanager.notification.define;

/**
 * Package names of apps whose notifications are handled apart.
 */
public class PackageName {
    public static class ThirdParty {
        public static final String KAKAO_TALK = "com.kakao.talk";
        public static final String TELEGRAM = "org.telegram.messenger";
        public static final String SONY_MUSIC = "com.sonyericsson.music";
    }

    public static class Samsung {
        public static class Application {
            public static final String ACCESSIBILITY = "com.samsung.accessibility";
            public static final String REMINDER = "com.samsung.android.app.reminder";
            public static final String DIALER = "com.samsung.android.dialer";
            public static final String DIALER_OLD = "com.android.dialer";
        }
    }

    public static class Google {
        public static final String GOOGLE_SEARCH = "com.google.android.googlequicksearchbox";
        public static final String CALL = "com.google.android.dialer";
    }
}
