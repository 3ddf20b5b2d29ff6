/*
 * Sends usage logs through two channels. insertLog packs an app id, a feature name, a watch-model
 * prefix and optional extra data into ContentValues and broadcasts them to the context-provider
 * package. insertSALog sends screen and event IDs to SamsungAnalytics. putKeyAndValueSALog keeps
 * int values in a private preferences file, and getVersionOfContextProviders reports the installed
 * provider's version code. Every method is static, and the class keeps no state beyond its
 * constants.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SAGalleryLoggerUtil {
    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    public static final String SAGALLERY_LOGGING_STATUS_AUTO_SYNC_KEY = "4004";
    public static final String SAGALLERY_LOGGING_STATUS_IMAGE_LIMIT_KEY = "4005";
    public static final String SAGALLERY_LOGGING_STATUS_PREF = "sagallery_logging_status_pref";
    public static final String SAGALLERY_LOGGING_STATUS_SYNC_ALBUMS_KEY = "4006";
    public static final String SA_LOGGING_EVENT_ALBUMS_DONE = "4007";
    public static final String SA_LOGGING_EVENT_AUTO_SYNC = "4001";
    public static final String SA_LOGGING_EVENT_SELECT_IMAGES = "4000";
    public static final String SA_LOGGING_EVENT_SENDING_CANCEL = "4008";
    public static final String SA_LOGGING_EVENT_UP_BUTTON = "1000";
    public static final String SA_LOGGING_SCREEN_ALBUMS_LIST = "401";
    public static final String SA_LOGGING_SCREEN_MAIN_FRAGMENT = "400";
    public static final String SA_LOGGING_SCREEN_SENDING_ACTIVITY = "402";
    private static final String TAG;

    static {
        TAG = SAGalleryLoggerUtil.class.getSimpleName();
    }

    /**
     * Shortcut with no extra data or value: the broadcast then carries only the watch prefix in
     * extra and no value key.
     */
    public static void insertLog(Context context, String featureName) {
        insertLog(context, featureName, null, null);
    }

    /**
     * Any exception while building or sending is caught and written to logcat, so a logging call
     * never throws to its caller.
     */
    public static void insertLog(Context context, String featureName, String extraData, String extraValue) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("app_id", context.getPackageName().toString());
            cv.put("feature", featureName);
            // The last connected device type, defaulting to empty, picks the prefix. For example
            // "Gear S3" with extraData "ON" gives extra "S3/ON", and an unknown type gives just
            // "ON".
            String gearPrefix = findGearPrefix(Settings.System.getString(context, "last_connnected_device_type", ""));
            if (!TextUtils.isEmpty(extraData)) {
                cv.put("extra", gearPrefix + extraData);
            } else {
                cv.put("extra", gearPrefix);
            }
            // value is put only when non-null, whereas extra is always present and is empty when
            // there is neither a prefix nor data.
            if (extraValue != null) {
                cv.put("value", extraValue);
            }
            Intent intent = new Intent(ACTION_LOGGING);
            // setPackage makes the intent explicit to the context-provider package, so only that
            // package receives the broadcast.
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, cv);
            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Exact, case-sensitive matches map model names to a group prefix ending in a slash. Any other
     * string, including null, gives an empty prefix.
     */
    private static String findGearPrefix(String deviceType) {
        if ("Galileo".equals(deviceType) || "Gear S4".equals(deviceType) || "Galaxy Watch".equals(deviceType)) {
            return "S4/";
        }
        if ("Gear C".equals(deviceType) || "Gear S3".equals(deviceType)) {
            return "S3/";
        }
        if ("Gear S2".equals(deviceType)) {
            return "S2/";
        }
        if ("Gear POP".equals(deviceType) || "Gear Sport".equals(deviceType)) {
            return "Pop/";
        }
        return "";
    }

    /**
     * Returns the context provider's versionCode, or -1 when that package is not installed, so
     * callers can test for it before logging.
     */
    public static int getVersionOfContextProviders(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(LOGGER_PACKAGE, 128).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Could not find ContextProvider");
            return -1;
        }
    }

    /**
     * With a null screenID the event is only written to logcat, and nothing is sent to
     * SamsungAnalytics.
     */
    public static void insertSALog(String screenID, String eventID) {
        Log.i(TAG, "screenID = " + screenID + " / event = " + eventID);
        if (screenID != null) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(eventID).build());
        }
    }

    public static void insertSALog(String screenID, String eventID, String details) {
        Log.i(TAG, "screenID = " + screenID + " / event = " + eventID + " / detail = " + details);
        if (screenID != null) {
            Map<String, String> map = new HashMap<>();
            // The detail string travels as a custom dimension under key "det"; a null details
            // still creates the map entry.
            map.put("det", details);
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(eventID).setDimension(map).build());
        }
    }

    /**
     * Stores the int under key in the "SALOGPREF" file of the encryption-aware context. A null
     * context is ignored, and apply commits in the background.
     */
    public static void putKeyAndValueSALog(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("SALOGPREF", 0).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void registerPrefKeySALog() {
    }
}
