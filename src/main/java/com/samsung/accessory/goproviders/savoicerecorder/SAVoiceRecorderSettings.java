/*
 * Static access to one private SharedPreferences file named by KEY_PREFERENCES, reached through
 * the application context captured when the class loads. Integer settings are written as strings
 * and parsed back by getSettings, while booleans are stored natively. When that context is null,
 * writes are dropped, getSettings returns 0 and getBooleanSettings returns false.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.GoProviderApplication;

public class SAVoiceRecorderSettings {

    /**
     * Mode values, which also serve as row positions in the auto transfer list and as indices into
     * the transfer summary array.
     */
    public static final int AUTO_TRANSFER_ALWAYS = 0;
    public static final int AUTO_TRANSFER_ONLY_CHARGING = 1;
    public static final int AUTO_TRANSFER_OFF = 2;
    public static final String KEY_AUTO_TRANSFER = "voicerecorder_auto_transfer";
    public static final String KEY_AUTO_TRANSFER_DIM = "voicerecorder_auto_transfer_dim";
    public static final String KEY_AUTO_TRANSFER_VALUE = "voicerecorder_auto_transfer_value";
    public static final String KEY_TRANSFER = "data_transfer_key";
    public static final String KEY_TRANSFER_DIM = "data_transfer_key_dim";
    public static final String KEY_TRANSFER_NOW = "voicerecorder_transfer_now";
    public static final String KEY_TRANSFER_NOW_DIM = "voicerecorder_transfer_now_dim";
    public static final String KEY_PREFERENCE_AUTO_TRANSFER = "voicerecorder_setting_auto_transfer";
    public static final String KEY_PREFERENCES = "com.samsung.android.gearoplugin_preferences";
    public static final String KEY_STT_NETWORK_TYPE = "voicerecorder_stt_network_type";
    public static final String KEY_STT_POLICY = "voicerecorder_stt_policy";

    // for using STT policy of watch
    public static final String STT_NET_TYPE_OFF = "2";
    public static final String STT_NET_TYPE_WIFI = "1";

    /**
     * Read once at class initialization and never reassigned here, so a null seen then stays null.
     */
    private static Context mContext = GoProviderApplication.getAppContext();

    /**
     * Stored as a string, matching the string values a ListPreference keeps; for example 2 becomes
     * "2", which setTransferNowState compares against.
     */
    public static void setSettings(String key, int value) {
        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(KEY_PREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor sBuilder = settings.edit();

            sBuilder.putString(key, String.valueOf(value));

            // commit writes synchronously, and its success result is ignored.
            sBuilder.commit();
        }
    }

    public static void setSettings(String key, String value) {
        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(KEY_PREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor sBuilder = settings.edit();

            sBuilder.putString(key, value);

            sBuilder.commit();
        }
    }

    public static void setSettings(String key, boolean value) {
        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(KEY_PREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor sBuilder = settings.edit();
            // A key written here as a boolean can't be read back with getSettings, because
            // SharedPreferences throws ClassCastException when getString meets a non-string value.
            sBuilder.putBoolean(key, value);
            sBuilder.commit();
        }
    }

    public static boolean getBooleanSettings(String key) {
        if (mContext == null) {
            return false;
        }

        if (KEY_STT_POLICY.equals(key)) {
            // if stt function is not valid, this policy is not stored.
            // Therefore, it should return false(STT_NET_TYPE_OFF).
        }

        SharedPreferences settings = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        // Unset keys read as false.
        return Boolean.valueOf(settings.getBoolean(key, false));
    }

    public static int getSettings(String key, int initvalue) {
        if (mContext == null) {
            // Returns 0 rather than initvalue, so without a context the default equals
            // AUTO_TRANSFER_ALWAYS.
            return 0;
        }
        SharedPreferences settings = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        // Example: a stored "1" gives 1, and an unset key with initvalue 2 parses "2" to 2. A
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(settings.getString(key, String.valueOf(initvalue)));
    }

}
