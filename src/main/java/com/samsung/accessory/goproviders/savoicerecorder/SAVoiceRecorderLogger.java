/*
 * Sends voice recorder usage data along two routes. The insertFeatureLog and insertStatusLog
 * overloads build a ContentValues record holding the app package, the feature code and an extra
 * string prefixed by the last connected watch model. They broadcast this record to the context
 * logging package with either a feature or a status action. The insertSALog overloads send a
 * screen view or an event to the analytics SDK, optionally with a "det" dimension and a numeric
 * value.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SAVoiceRecorderLogger {
    private static final String ACTION_FEATURE_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String ACTION_STATUS_LOGGING = "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY";
    private static final String EXTRA_DATA = "data";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    private static final String TAG = "SAVoiceRecorderLogger";

    public static final String KEY_SA_VOICE_MEMO_SETTINGS_SCREEN_ID = "206";
    public static final String KEY_SA_AUTO_TRANSFER_SETTINGS_SCREEN_ID = "207";

    public static final String EVENT_SA_AUTO_TRANSFER = "2076";
    public static final String EVENT_SA_TRANSFER_NOW = "2077";
    public static final String EVENT_SA_AUTO_TRANSFER_SET = "2078";
    public static final String EVENT_SA_AUTO_TRANSFER_ALWAYS = "2079";
    public static final String EVENT_SA_AUTO_TRANSFER_CHARGING = "2080";
    public static final String EVENT_SA_UP_BUTTON = "1000";

    public static final String AUTO_TRANSFER_SET_ON = "Off->On";
    public static final String AUTO_TRANSFER_SET_OFF = "On->Off";

    public static class Feature {
        public static final String SETTING_TRANSFER_NOW                 = "VR01";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_WHEN_CHARGING = "VR02";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_VALUE_CHANGE  =   "VR03";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_VALUE  =   "VR04";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS = "VR05";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_STATUS = "VR06";
    }

    /**
     * Maps a device type to the prefix placed before the log extra. Any unlisted type, including
     * the empty default from the setting, gives "".
     */
    private static String findGearPrefix(String deviceType) {
        if ("Galileo".equals(deviceType) || "Gear S4".equals(deviceType)) {
            return "S4/";
        } else if ("Gear POP".equals(deviceType) || "Gear Sport".equals(deviceType)) {
            return "Pop/";
        } else if ("Gear C".equals(deviceType) || "Gear S3".equals(deviceType)) {
            return "S3/";
        } else if ("Gear S2".equals(deviceType)) {
            return "S2/";
        } else {
            return "";
        }
    }

    /**
     * The shorter overloads pass null for what they leave out, so the extra becomes the model
     * prefix alone and no value is stored.
     */
    public static void insertFeatureLog(final Context context, final String feature) {
        insertFeatureLog(context, feature, null, null);
    }

    public static void insertFeatureLog(final Context context, final String feature, final String extra) {
        insertFeatureLog(context, feature, extra, null);
    }

    /**
     * @param extra prefixed with the last connected gear model before logging
     */
    public static void insertFeatureLog(final Context context, final String feature, final String extra, final String value) {
        // Any exception while building or sending the record is caught and logged, so callers
        // never see a failure from this method.
        try {
            ContentValues data = new ContentValues();
            data.put("app_id", context.getPackageName().toString());
            data.put("feature", feature);
            // Reads the stored device type, or "" when it is unset. For example, "Gear Sport" with
            // extra "on" yields the extra "Pop/on".
            String modelName = Settings.System.getString(context,
                    "last_connnected_device_type", "");
            String gearPrefix = findGearPrefix(modelName);
            // A null or empty extra still stores the prefix, which may itself be "", so the
            // "extra" key is always present.
            if (!TextUtils.isEmpty(extra)) {
                data.put("extra", gearPrefix + extra);
            } else {
                data.put("extra", gearPrefix);
            }
            // The "value" key is added only when a value is given.
            if (value != null) {
                data.put("value", value);
            }
            Intent context_log_broadcastIntent = new Intent(ACTION_FEATURE_LOGGING);
            // Setting the package limits delivery to receivers in the logging package.
            context_log_broadcastIntent.setPackage(LOGGER_PACKAGE);
            context_log_broadcastIntent.putExtra(EXTRA_DATA, data);
            context.sendBroadcast(context_log_broadcastIntent);
        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The overloads fill a missing extra and value with null, as the feature overloads do.
     */
    public static void insertStatusLog(final Context context, final String feature) {
        insertStatusLog(context, feature, null, null);
    }

    public static void insertStatusLog(final Context context, final String feature, final String extra) {
        insertStatusLog(context, feature, extra, null);
    }

    /**
     * Builds the same record as the four-argument insertFeatureLog and catches failures the same
     * way; only the broadcast action differs.
     */
    public static void insertStatusLog(final Context context, final String feature, final String extra, final String value) {
        try {
            ContentValues data = new ContentValues();
            data.put("app_id", context.getPackageName().toString());
            data.put("feature", feature);
            String modelName = Settings.System.getString(context,
                    "last_connnected_device_type", "");
            String gearPrefix = findGearPrefix(modelName);
            if (!TextUtils.isEmpty(extra)) {
                data.put("extra", gearPrefix + extra);
            } else {
                data.put("extra", gearPrefix);
            }
            if (value != null) {
                data.put("value", value);
            }
            Intent context_log_broadcastIntent = new Intent(ACTION_STATUS_LOGGING);
            context_log_broadcastIntent.setPackage(LOGGER_PACKAGE);
            context_log_broadcastIntent.putExtra(EXTRA_DATA, data);
            context.sendBroadcast(context_log_broadcastIntent);

        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Sends only a screen view for the given screen id.
     */
    public static void insertSALog(String screenID) {
        Log.i(TAG, "set SALog ScreenID = " + screenID);
        SamsungAnalytics
                .getInstance()
                .sendLog(
                        new LogBuilders.ScreenViewBuilder()
                                .setScreenView(screenID).build());
    }

    /**
     * Sends an event with the detail under the dimension key "det" plus a numeric event value. A
     * null detail is still put into the map.
     */
    public static void insertSALog(String screenID, String event, String detail, long value) {
        Log.i(TAG, "set SALog ScreenID = " + screenID + " , event = " + event + " , detail = " + detail + " , value = " + value);

        Map<String, String> SAMap = new HashMap<>();
        SAMap.put("det", detail);

        SamsungAnalytics
                .getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event)
                                .setDimension(SAMap)
                                .setEventValue(value)
                                .build());

    }

    /**
     * Sends an event with a numeric value but no dimension map.
     */
    public static void insertSALog(String screenID, String event, long value) {
        Log.i(TAG, "set SALog ScreenID = " + screenID + " , event = " + event + " , value = " + value);

        SamsungAnalytics
                .getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event)
                                .setEventValue(value)
                                .build());
    }

    /**
     * Sends an event with the "det" dimension but no value.
     */
    public static void insertSALog(String screenID, String event, String detail) {
        Log.i(TAG, "set SALog ScreenID = " + screenID + " , event = " + event + " , detail = " + detail);

        Map<String, String> SAMap = new HashMap<>();
        SAMap.put("det", detail);

        SamsungAnalytics
                .getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event)
                                .setDimension(SAMap)
                                .build());
    }

    /**
     * Sends a bare event naming only the screen and the event.
     */
    public static void insertSALog(String screenID, String event) {
        Log.i(TAG, "set SALog ScreenID = " + screenID + " , event = " + event);
        SamsungAnalytics
                .getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event)
                                .build());
    }
}
