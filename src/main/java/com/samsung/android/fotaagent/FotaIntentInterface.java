/*
 * Gathers the broadcast action strings the FOTA agent sends or listens for, as interface constants
 * that are implicitly public, static and final.
 */
package com.samsung.android.fotaagent;

/**
 * Intent interface
 */
public interface FotaIntentInterface {
    // sent by others to notify the connection status
    String INTENT_DEVICE_CONNECTION = "com.sec.android.fotaprovider.DEVICE_CONNECTION";

    String INTENT_LAST_UPDATE_INFO = "com.sec.android.fotaprovider.LAST_UPDATE_INFO";

    /**
     * Unlike most actions here, this one and the force-refresh action use a hostmanager prefix.
     */
    String INTENT_ALL_PUSH_TOKEN_REFRESH = "com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH";

    String INTENT_FOTA_BADGE_COUNT = "com.sec.android.fotaprovider.FOTA_BADGECOUNT";

    String INTENT_LAST_CHECKED_DATE = "com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE";

    String INTENT_POLLING_TIME = "sec.fotaprovider.action.POLLING_TIME";

    String INTENT_FORCE_REFRESH_PUSH_TOKEN = "com.samsung.android.hostmanager.action.FORCE_REFRESH_PUSH_TOKEN";

    /**
     * A bare action name with no package prefix.
     */
    String INTENT_FCM_PUSH_BY_PUSH_HANDLER = "MESSAGE_RECEIVED";

    String INTENT_UPDATE_IN_PROGRESS = "com.sec.android.fotaprovider.UPDATE_IN_PROGRESS";

    String INTENT_LAST_UPDATE_BY_MENU_RECEIVED = "com.sec.android.fotaprovider.LAST_UPDATE";

    String INTENT_UPDATE_BY_MENU_RECEIVED = "sec.fotaprovider.action.SOFTWARE_UPDATE";

    /**
     * The two literals are joined at compile time into one constant.
     */
    String INTENT_SETUP_COMPLETED =
            "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";
}
