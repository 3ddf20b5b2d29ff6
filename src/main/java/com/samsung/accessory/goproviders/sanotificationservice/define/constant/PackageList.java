package com.samsung.accessory.goproviders.sanotificationservice.define.constant;

/**
 * Packages that the notification mirroring treats apart.
 */
public class PackageList {
    /** Never mirrored to the watch: this app's own and the system's status notifications. */
    public static final String[] IGNORE_PACKAGES = {
            "com.samsung.android.gearnplugin", "android", "com.android.systemui"};

    /** Call notifications of these apps are VoIP calls. */
    public static final String[] SUPPORT_VOIP_PACKAGES = {
            "com.whatsapp", "com.skype.raider", "org.telegram.messenger", "com.viber.voip"};

    /** Not held back while the phone is in use. */
    public static final String[] MUTE_PENDING_EXCEPTION_PACKAGES = {
            "com.android.server.telecom", "com.samsung.android.incallui", "com.android.phone"};

    /** Knox e-mail apps, whose notifications are always sanitized. */
    public static final String[] KNOX_EMAIL_PACKAGES = {"com.samsung.android.email.provider"};

    /** Not opened on the phone while the cover is closed. */
    public static final String[] COVER_CONDITION_PACKAGES = {"com.sec.android.app.clockpackage"};

    public static class ExceptionPackage {
        /** Docomo mail, which announces its notifications by intent. */
        public static final String[] DCM_PROVIDER_PACKAGENAME = {"jp.co.nttdocomo.carriermail"};
    }
}
