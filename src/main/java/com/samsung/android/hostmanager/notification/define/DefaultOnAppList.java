/*
 * Public, fixed lists of app package names and short keys such as call and alarm, split into two
 * general lists, several lists named for regions and one more short-named list.
 */
package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultOnAppList {
    /**
     * Arrays.asList gives fixed-size lists: set works, but add or remove throws
     * UnsupportedOperationException, so these can't grow at run time.
     */
    public static final List<String> NON_SAMSUNG_DEFAULT = Arrays.asList("call",
            "com.google.android.calendar", "com.android.calendar",
            "com.google.android.deskclock", "com.android.deskclock",
            "com.google.android.gm",
            "com.google.android.apps.messaging", "com.android.mms",
            "com.samsung.android.samsungpay.gear");

    /**
     * Entries repeat across lists: call and com.android.calendar appear in both general lists and
     * com.whatsapp in five regional ones, so a union of lists can hold duplicates.
     */
    public static final List<String> SAMSUNG_DEFAULT = Arrays.asList("alarm", "calendar",
            "com.samsung.android.calendar", "com.android.calendar", "call",
            "email", "com.samsung.android.email", "com.samsung.android.email.provider", "messages", "com.samsung.android.app.reminder",
            "com.sec.android.app.shealth", "com.samsung.android.spay", "com.samsung.android.samsungpay.gear",
            "com.microsoft.office.outlook",
            "com.sds.mobiledesk", "com.sds.mms.ui", "com.sds.mysinglesquare");

    /**
     * singletonList is immutable outright, so even set throws on these two lists.
     */
    public static final List<String> KOREA = Collections.singletonList("com.kakao.talk");
    public static final List<String> AFRICA = Collections.singletonList("com.whatsapp");
    public static final List<String> CHINA = Arrays.asList("com.tencent.mobileqq",
            "com.tencent.mm");
    public static final List<String> EAST_SOUTH_ASIA = Arrays.asList("com.facebook.orca",
            "jp.naver.line.android", "com.whatsapp");
    public static final List<String> EUROPE_CIS = Arrays.asList("com.viber.voip",
            "com.whatsapp");
    public static final List<String> MIDDLE_EAST = Arrays.asList("org.telegram.messenger",
            "com.whatsapp");
    public static final List<String> AMERICA = Arrays.asList("com.facebook.katana",
            "com.facebook.orca");
    public static final List<String> WEST_SOUTH_ASIA = Arrays.asList("com.whatsapp",
            "com.facebook.orca");
    public static final List<String> SKT = Arrays.asList("Uxpp.UC",
            "com.skt.prod.dialer", "com.skt.prod.tmessage", "com.kakao.talk");
}
