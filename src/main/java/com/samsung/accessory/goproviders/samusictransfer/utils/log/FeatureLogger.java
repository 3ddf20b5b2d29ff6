package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;

/**
 * Sends feature-usage records as a broadcast to one fixed receiver package.
 */
public class FeatureLogger {
    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";

    public static void insertLog(Context context, String feature) {
        insertLog(context, feature, null, null);
    }

    public static void insertLog(Context context, String feature, String extra) {
        insertLog(context, feature, extra, null);
    }

    /**
     * The extra field always starts with the device prefix. A null or empty extra stores the
     * prefix alone, which can itself be "". The value field is left out when null.
     */
    public static void insertLog(Context context, String feature, String extra, String value) {
        ContentValues data = new ContentValues();
        data.put("app_id", context.getPackageName().toString());
        data.put("feature", feature);
        String watchType = Settings.System.getString(context, "last_connnected_device_type", "");
        if (TextUtils.isEmpty(extra)) {
            data.put("extra", findGearPrefix(watchType));
        } else {
            data.put("extra", findGearPrefix(watchType) + extra);
        }
        if (value != null) {
            data.put("value", value);
        }
        Intent intent = new Intent(ACTION_LOGGING);
        intent.setPackage(LOGGER_PACKAGE);
        intent.putExtra(EXTRA_DATA, data);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * These groups differ from UiUtils.getGearName: some types that it maps to GEARSPORT fall
     * through to "" here.
     */
    private static String findGearPrefix(String device_type) {
        if ("Galileo".equals(device_type) || "Gear S4".equals(device_type) || "Galaxy Watch".equals(device_type)) {
            return "S4/";
        } else if ("Gear POP".equals(device_type) || "Gear Sport".equals(device_type)) {
            return "Pop/";
        } else {
            return ("Gear C".equals(device_type) || "Gear S3".equals(device_type)) ? "S3/" : "Gear S2".equals(device_type) ? "S2/" : "";
        }
    }
}
