/*
 * Reads Samsung messaging preferences through a content provider and turns each into a boolean or
 * a ringtone string. Every getter names a preference key, an expected type and a default, and
 * passes them to getValue. getValue queries the preference URI and converts the first column of
 * the first row. When the provider is missing, throws or returns no row, getValue hands back the
 * default, so most boolean settings fall back to true, group MMS mode falls back to false and
 * ringtones fall back to null. The SIM2 and info variants differ from the base getters only in the
 * key they read.
 */
package com.samsung.accessory.saproviders.samessage.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SASamsungMessgeSetting {
    private static final String TAG = "GM/SASmSetting";

    /**
     * A single provider URI serves all keys; the key travels in the selection arguments, not in
     * the path.
     */
    private static Uri MSG_PREFERENCE =
            Uri.parse("content://com.android.mms.csc.PreferenceProvider/key");
    private static String KEY_AUTO_RETREIVE = "pref_key_mms_auto_retrieval";
    private static String KEY_NOTIFICATION_STATUS = "pref_key_enable_notifications";
    private static String KEY_NOTIFICATION_STATUS_SIM2 = "pref_key_enable_notifications_sim2";
    private static String KEY_INFO_NOTIFICATION_STATUS =
            "pref_key_enable_info_notifications";
    private static String KEY_VIBRATE_STATUS = "pref_key_vibrateWhen_checkbox";
    private static String KEY_VIBRATE_STATUS_SIM2 = "pref_key_vibrateWhen_checkbox_sim2";
    private static String KEY_INFO_VIBRATE_STATUS = "pref_key_info_vibrateWhen_checkbox";
    private static String KEY_RINGTONE = "pref_key_ringtone";
    private static String KEY_RINGTONE_SIM2 = "pref_key_ringtone_sim2";
    private static String KEY_INFO_RINGTONE = "pref_key_info_ringtone";
    private static String KEY_ALLOW_REPLY_ALL = "pref_key_mms_allow_reply_all";
    private static String KEY_GROUP_MMS_MODE = "pref_key_mms_group_mms";

    static boolean getAutoRetreive(Context context) {
        String type = "BOOLEAN";
        // Passed as the default so that a missing provider or an absent row reads as enabled.
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_AUTO_RETREIVE, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getAutoRetreive(): result == null, return true");
            return true;
        } else {
            // For the BOOLEAN type getValue yields a Boolean, so equals(true) holds only when the
            // stored column value is exactly 1.
            return value.equals(true);
        }
    }

    static boolean getNotificationStatus(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_NOTIFICATION_STATUS, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    static boolean getVibrateStatus(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_VIBRATE_STATUS, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    /**
     * No default is given, so null comes back when the row is absent, when the stored string is
     * null or when the query fails; callers must handle null.
     */
    static String getRingtoneValue(Context context) {
        String type = "STRING";
        Object value = getValue(context, KEY_RINGTONE, type, null);
        if (value == null) {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        } else {
            // The cast holds because getValue reads column 0 with getString for the STRING type.
            return (String)value;
        }
    }

    static boolean getNotificationStatusSim2(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_NOTIFICATION_STATUS_SIM2, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    static boolean getVibrateStatusSim2(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_VIBRATE_STATUS_SIM2, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    static String getRingtoneValueSim2(Context context) {
        String type = "STRING";
        Object value = getValue(context, KEY_RINGTONE_SIM2, type, null);
        if (value == null) {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        } else {
            return (String)value;
        }
    }

    static boolean getInfoNotificationStatus(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_INFO_NOTIFICATION_STATUS, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    static boolean getInfoVibrateStatus(Context context) {
        String type = "BOOLEAN";
        Boolean returnDefValue = true;
        Object value = getValue(context, KEY_INFO_VIBRATE_STATUS, type, returnDefValue);
        if (value == null) {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        } else {
            return value.equals(true);
        }
    }

    static String getInfoRingtoneValue(Context context) {
        String type = "STRING";
        Object value = getValue(context, KEY_INFO_RINGTONE, type, null);
        if (value == null) {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        } else {
            return (String)value;
        }
    }

    /**
     * Reads a different key depending on the accessory config. With the NGM group message flag on,
     * it reports the allow-reply-all setting, defaulting to true. Otherwise it reports the group
     * MMS mode, defaulting to false.
     */
    static boolean getGroupMmsStatus(Context context) {
        String type;
        Object value;
        if (SAAccessoryConfig.getEnableNGMGroupMessage()) {
            type = "BOOLEAN";
            Boolean returnDefValue = true;
            value = getValue(context, KEY_ALLOW_REPLY_ALL, type, returnDefValue);
            if (value == null) {
                Log.v(TAG, "getGroupMMSStatus(): ALLOW_REPLY_ALL result == null, return true");
                return true;
            } else {
                return value.equals(true);
            }
        } else {
            type = "BOOLEAN";
            Boolean returnDefValue = false;
            value = getValue(context, KEY_GROUP_MMS_MODE, type, returnDefValue);
            if (value == null) {
                Log.v(TAG, "getGroupMMSStatus(): GROUP_MMS_MODE result == null, return false");
                return false;
            } else {
                return value.equals(true);
            }
        }
    }

    /**
     * Returns the typed value of the first row, or objectDefValue when the cursor is null or
     * empty, when the type is not STRING, INT, BOOLEAN or LONG, or when anything in the query or
     * read throws. The type string is passed as the selection and the key as its only selection
     * argument.
     */
    private static Object getValue(Context context, String key, String type, Object objectDefValue) {
        Object object = objectDefValue;
        String value = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            String[] selectionKey = { key };
            // the result is only taken over once the cursor was read and closed without error
            Object result = objectDefValue;
            // try-with-resources closes the cursor on every path, including when a column read
            // throws; an exception then skips the assignment to object below.
            try (Cursor cursor = resolver.query(MSG_PREFERENCE, null, type, selectionKey, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    if ("STRING".equalsIgnoreCase(type)) {
                        result = cursor.getString(0);
                    } else if ("INT".equalsIgnoreCase(type)) {
                        result = Integer.valueOf(cursor.getInt(0));
                    } else if ("BOOLEAN".equalsIgnoreCase(type)) {
                        // Any stored integer other than 1, such as 0 or 2, maps to false.
                        result = (1 == cursor.getInt(0)) ? true : false;
                    } else if ("LONG".equalsIgnoreCase(type)) {
                        result = Long.valueOf(cursor.getLong(0));
                    }
                    // Column 1 is kept only for the log line. However, if reading it throws, the
                    // typed result just read is discarded and the default is returned.
                    value = cursor.getString(1);
                }
            }
            object = result;
        } catch (Exception e) {
            Log.v(TAG, "It doesn't support PreferenceProvider");
        }
        // Logs the column-1 text next to the returned value; that text stays null when no row was
        // read.
        StringBuilder logMsg = new StringBuilder();
        logMsg.append(value);
        logMsg.append(" = ");
        logMsg.append(object);
        Log.v(TAG, logMsg.toString());
        return object;
    }
}
