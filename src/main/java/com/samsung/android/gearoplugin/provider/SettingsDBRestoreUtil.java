/*
 * Copies chosen values from the platform Settings.System table into the app's own settings store,
 * through the hostmanager provider's Settings.System helper. updateGearPluginSettingsDB passes
 * three key lists, one per value type, to the matching transfer method, and
 * updateGearPluginSettingsDBUnderMOS passes only two integer keys. Each transfer method reads
 * every key through the application's ContentResolver and writes it only when a value was found.
 * Keys with no value in Settings.System leave the target store unchanged.
 */
package com.samsung.android.gearoplugin.provider;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;

public class SettingsDBRestoreUtil {
    private static final String TAG = SettingsDBRestoreUtil.class.getSimpleName();

    public static void updateGearPluginSettingsDB() {
        Log.d(TAG, "updateGearPluginSettingsDB();");

        // Each name is used unchanged as the key in both stores, including connteced_wearable_id,
        // so an entry must match its source key exactly.
        final String[] STRING_KEY_DB_CONTENT_FIELDS = {
                "connected_wearable",
                "connected_wearable_id",
                "wearable_connect_type",
                "wmanager_connected",
                "samsung_gear",
                "install.music",
                "install.svoice",
                "connected_wearable_device_name",
                "_is_initialed_watch",
                "wmanager_find-my-car_installed",
                "cmw_location_share_info",
                "double_click_app",
                "connteced_wearable_id"
        };

        final String[] NUM_KEY_DB_CONTENT_FIELDS = {
                "tshare_login_state",
                "user_agree_to_use_location_service",
                "send_b_emergency_message",
                "safety_enable",
                "safety_cam_disable",
                "send_vocrec",
                "VIB_NOTIFICATION_MAGNITUDE",
                "RICH_NOTIFICATION_AVAILABLE",
                "db_motion_support",
                "wmanager_support_more_notification",
                "master_motion",
                "motion_engine",
                "wmanager_smart_relay",
                "UHMVersion",
                "scs_setting_value"
        };

        final String[] LONG_KEY_DB_CONTENT_FIELDS = {
                "sms_deliveryReport_lastid",
        };

        // The three transfers run one after another and do not depend on each other. A text value
        // placed in a number list fails to parse, is read as the -1 default, and so is skipped.
        transferStringDBContents(STRING_KEY_DB_CONTENT_FIELDS);
        transferIntDBContents(NUM_KEY_DB_CONTENT_FIELDS);
        transferLongDBContents(LONG_KEY_DB_CONTENT_FIELDS);
    }

    public static void updateGearPluginSettingsDBUnderMOS() {
        Log.d(TAG, "updateGearPluginSettingsDBUnderMOS();");

        final String[] NUM_KEY_DB_CONTENT_FIELDS = {
                "wmanager_eula_agree",
                "FOTAPROVIDER_UPDATE_AUTO_UPDATE"
        };

        transferIntDBContents(NUM_KEY_DB_CONTENT_FIELDS);
    }

    private static void transferStringDBContents(final String[] stringKeyFieldsArray) {
        Log.d(TAG, "transferStringDBContents();");
        ContentResolver resolver = HostManagerApplication.getAppContext().getContentResolver();
        String json = null;
        for (String key : stringKeyFieldsArray) {
            json = Settings.System.getString(resolver, key);

            // An empty string is not copied.
            if (!"".equals(json)) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(
                        HostManagerApplication.getAppContext(), key, json);
            }
        }
    }

    private static void transferIntDBContents(final String[] intKeyFieldsArray) {
        Log.d(TAG, "transferIntDBContents();");
        ContentResolver resolver = HostManagerApplication.getAppContext().getContentResolver();

        for (String key : intKeyFieldsArray) {
            // -1 is the default returned for a missing or non-integer value, so it stands for no
            // value. A stored 0 is copied as 0, while a stored -1 is skipped like a missing key.
            // The value is read a second time for the write.
            if (-1 != Settings.System.getInt(resolver, key, -1)) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(
                        HostManagerApplication.getAppContext(), key,
                        Settings.System.getInt(resolver, key, -1));
            }
        }
    }

    /**
     * Stores read long values from Settings' DB into provider's DB.
     *
     * @param longKeyFieldsArray Array of long key fields in Settings' DB
     */
    public static void transferLongDBContents(final String[] longKeyFieldsArray) {
        Log.d(TAG, "transferLongDBContents();");
        ContentResolver resolver = HostManagerApplication.getAppContext().getContentResolver();

        for (String key : longKeyFieldsArray) {
            // Follows the same rule as the integer transfer, using -1L: a stored 42 is copied, and
            // a missing key is skipped.
            if (-1L != Settings.System.getLong(resolver, key, -1L)) {
                com.samsung.android.hostmanager.provider.Settings.System.putLong(
                        HostManagerApplication.getAppContext(), key,
                        Settings.System.getLong(resolver, key, -1L));
            }
        }
    }
}
