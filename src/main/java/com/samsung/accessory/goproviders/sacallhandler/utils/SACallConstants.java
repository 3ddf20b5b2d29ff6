/*
 * Collects the fixed values the call handler shares: intent action and extra names, package and
 * permission names, call-log content URIs, integer message codes with their delays and retry
 * limits, and notification keys. Every field is static final, so the strings and ints are
 * compile-time constants that callers inline. The four Uri fields are built once, when the class
 * is initialized. The class is final, so it cannot be subclassed, and nested ProcessingType holds
 * three small int codes.
 */
package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.net.Uri;
import android.provider.CallLog;

public final class SACallConstants {
    public static final String ACTION_PHONE_STATE_CHANGED = "samsung.intent.action.PHONE_STATE";
    public static final String ACTION_HD_VOICE_CALL = "com.android.phone.ACTION_HD_VOICE_CALL";
    public static final String ACTION_SEND_MISSED_CALL_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION_SEND_MISSED_CALL_ACTION";
    public static final String ACTION_CLEAR_MISSED_CALLS = "com.android.phone.intent.CLEAR_MISSED_CALLS";

    public static final String ACTION_SENT_SMS_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION";
    public static final String SENT_SMS_NUMBER = "NUMBER";
    public static final String SENT_SMS_MESSAGE = "MESSAGE";

    public static final String ACTION_RAD_POPUP = "com.android.phone.ACTION_RAD_POPUP";
    public static final String ACTION_RAD_SELECT = "com.android.phone.ACTION_RAD_SELECT";
    public static final String EXTRA_RAD_POPUP_SELECT = "android.phone.extra.RAD_POPUP_SELECT";

    public static final String ACTION_ADD_VOICEMAIL = "com.android.phone.CallFeaturesSetting.ADD_VOICEMAIL";

    public static final String ACTION_CNAP_INFO = "com.android.phone.CALLER_NAME";
    /**
     * These three keys are plain words, unlike the namespaced action names above. They are not the
     * same strings as the CnapTAG field names in SACallHandlerModel.
     */
    public static final String EXTRA_CANP_ACTIVE = "active";
    public static final String EXTRA_CANP_INCOM = "incoming";
    public static final String EXTRA_CANP_BACKGROUND = "background";

    public static final String ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE  = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE";

    public static final int MISSED_CALL_NOTIFICATION = 1;

    public static final String MISSED_CALL_NOTIFICATION_TAG = "MissedCallNotification";

    /**
     * These are two separate numbers, 5 and 3. This class has no logic that picks between them, so
     * each caller chooses one by name.
     */
    public static final int VOICEMAIL_NOTIFICATION_NUM_FOR_K = 5;
    public static final int VOICEMAIL_NOTIFICATION_NUM_FOR_L = 3;

    public static final String PACKAGE_NAME_PHONE = "com.android.phone";
    public static final String PACKAGE_NAME_CONTACTS = "com.android.contacts";
    public static final String PACKAGE_NAME_TELECOM = "com.android.server.telecom";

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";
    public static final String EXTRA_NOTIFICATION_TAG = "notificationTAG";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_TIMESTAMP = "timeStamp";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CALL_MUTE = "EXTRA_CALL_MUTE";

    public static final String ACTION_CALLHANDLER_TEST = "com.call.test.callhandler.ACTION_CALLHANDLER_TEST";

    public static final String ACTION_UPDATE_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

    public static final Uri GED_CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
    public static final Uri GED_CALL_LOG_QUERY_URI = CallLog.Calls.CONTENT_URI;

    /**
     * Uri.parse runs once, during class initialization, and the inputs are fixed literals, so
     * every load yields the same URIs.
     */
    public static final Uri SAM_CALL_LOG_URI = Uri.parse("content://logs/allcalls");
    public static final Uri SAM_CALL_LOG_QUERY_URI = Uri.parse("content://logs/call");

    public static final String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public static final String ACTION_ALERT_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    public static final String ACTION_REMOVED_NOTIFICATION = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION";
    public static final String SILENCE_RINGER_TO_GEAR = "SILENCE_RINGER_TO_GEAR";
    public static final String PERMISSION_SEND_NOTIFICATION_ITEM = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";
    public static final int CALL_HANDLER_CHANNEL_ID = 104;

    public static final String PRAY_MODE_WIDGET = "com.sec.android.settings.praymodewidget";
    public static final String CALL_SETTINGS_ACTIVITY = "com.android.phone.callsettings.CallSettingsActivity";
    public static final String ACTION_SMART_CALL_ITEM = "com.samsung.accessory.callhandlerprovider.UPDATE_SMART_CALL_ITEM";
    public static final String ACTION_CHECK_MUTE_ITEM = "com.samsung.accessory.intent.action.ACTION_CHECK_MUTE_ITEM";
    public static final String PERMISSION_SMART_CALL_ITEM = "com.samsung.smartcall.permission.SMART_CALL_ITEM";

    // Call Connection Service
    public static final String STRING_TELECOM = "telecom";
    public static final String STRING_DIALER = "dialer";
    public static final String STRING_PHONE = "phone";
    public static final String VIRTUAL_NAME_CALL = "call";
    /**
     * Each _FOR_L/_FOR_M pair holds two action strings that differ only in their com.android
     * versus com.samsung prefix. Nothing here chooses between them, so the caller decides which
     * one to use.
     */
    public static final String ACTION_REQ_CNAP_INFO_FOR_L = "com.android.phone.GET_CALLER_NAME";
    public static final String ACTION_REQ_CNAP_INFO_FOR_M = "com.samsung.phone.GET_CALLER_NAME";
    public static final String ACTION_CONTACT_ORIGINAL_IMAGE_RESULT = "com.samsung.android.coreapps.contact.ACTION_CONTACT_ORIGINAL_IMAGE_RESULT";
    public static final String ACTION_NEW_NAME_RAD_SELECT = "com.samsung.phone.ACTION_RAD_SELECT";
    public static final String ACTION_CALL_MUTE_FOR_L = "com.android.incallui.ACTION_CALL_MUTE_EXPORTED";
    public static final String ACTION_CALL_MUTE_FOR_M = "com.samsung.incallui.ACTION_CALL_MUTE_EXPORTED";
    public static final String ACTION_PROVIDER_RAD_POPUP = "com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP";
    public static final String ACTION_TELECOM_UPDATE = "com.samsung.server.telecom.action.TELECOM_UPDATE";
    public static final String PERMISSION_RAD_POPUP = "com.samsung.accessory.goproviders.permission.ACCESS_UNIFIED_HOST_MANAGER";
    public static final String GEAR_WEAR_ONOFF_SETTING_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";

    public static final String SEM_EXTRA_CALL_COMPONENT_NAME = "com.samsung.telecom.extra.CALL_COMPONENT_NAME";
    public static final String SEM_EXTRA_VIDEO_STATE = "com.samsung.telecom.extra.VIDEO_STATE";
    public static final String SEM_EXTRA_IS_RTT_CALL = "com.samsung.telecom.extra.IS_RTT_CALL";

    public static final String ACTION_CLEAR_NOTIFICATION_FROM_GEAR = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR";
    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";

    // Notification ID
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_VM_COUNT = "NOTIFICATION_VM_COUNT";
    public static final String NOTIFICATION_VM_NUMBER = "NOTIFICATION_VM_NUMBER";
    public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";

    /**
     * -99 is the only negative value in this class. The ProcessingType codes, message codes,
     * channel id, delays and retry limits are all zero or positive, so none of them can equal it.
     */
    public static final int WRONG_SUBSCRIPTION_ID = -99;

    /**
     * The codes are the consecutive ints 0 through 2, so a caller can hold the chosen source in
     * one int and compare it with ==.
     */
    public static final class ProcessingType {
        /**
         * Indicates callbacks in use are from PhoneStateListener.
         */
        public static final int TYPE_PHONE_STATE_LISTENER = 0;

        /**
         * Indicates callbacks in use are from the Phone App's custom intent ACTION_PHONE_STATE_CHANGED.
         */
        public static final int TYPE_PHONE_STATE_INTENT = 1;

        /**
         * Indicates callbacks in use are from the in-call service.
         */
        public static final int TYPE_IN_CALL_SERVICE = 2;
    }

    /**
     * The repeat delay is written as 20 * 1000, which Java folds at compile time to 20000. Its
     * unit depends on the call it is passed to.
     */
    public static final int REQUEST_FIND_PEERS = 115;
    public static final int REQUEST_FIND_PEERS_REPEAT_DELAY = 20 * 1000;

    /**
     * The send codes 105, 116 and 110, together with REQUEST_FIND_PEERS at 115, are all different,
     * so a receiver can tell them apart by value. Their delays fold to 2 * 1000 = 2000 for the
     * smart call item and 1 * 1000 = 1000 for missed call info.
     */
    public static final int SEND_MISSED_CALL_INFO     = 105;
    public static final int SEND_SMART_CALL_ITEM_INFO = 116;
    public static final int SEND_CORE_APPS_INFO       = 110;
    public static final int SEND_SMART_CALL_ITEM_INFO_DELAY = 2 * 1000;
    public static final int SEND_MISSED_CALL_INFO_DELAY     = 1 * 1000;

    /**
     * These are two independent limits, 2 for missed-call-info retries and 3 for pending retries.
     * Changing one leaves the other as it is.
     */
    public static final int MAX_SEND_MISSED_CALL_INFO_RETRY_COUNT = 2;
    public static final int MAX_PENDING_RETRY = 3;
}
