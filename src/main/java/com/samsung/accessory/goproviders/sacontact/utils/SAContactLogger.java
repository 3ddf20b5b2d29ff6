/*
 * Reports app feature usage and status as broadcasts to a separate logging package. Each shorter
 * overload passes null for the missing extra and value and calls its four-argument form. That form
 * builds a ContentValues record holding the app id, the feature code, an optional extra and an
 * optional value. The extra gets a short prefix chosen from the last connected device type, which
 * is read from host settings. The record is put in an intent under EXTRA_DATA and sent through
 * BroadcastHelper, and the two log kinds differ only in the intent action.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;

public class SAContactLogger {

    private static final String TAG = "SAContactLogger";

    /**
     * setPackage limits each intent to this package, so only that receiver gets the record.
     */
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";

    /**
     * Action used by insertGeneralLog for feature usage events; ACTION_STATUS_LOGGING is used by
     * insertStatusLog for state reports.
     */
    private static final String ACTION_GENERAL_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String ACTION_STATUS_LOGGING = "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY";

    /**
     * Key under which the whole ContentValues record travels as a single intent extra.
     */
    private static final String EXTRA_DATA = "data";

    /**
     * Logs a feature with no extra and no value, but the record still gets a bare device prefix as
     * its extra when the device type matches.
     */
    public static void insertGeneralLog(final Context context, final String feature) {
        insertGeneralLog(context, feature, null, null);
    }

    public static void insertGeneralLog(final Context context, final String feature, final String extra) {
        insertGeneralLog(context, feature, extra, null);
    }

    /**
     * Failures never reach the caller: a null context is logged and dropped, and any exception
     * while building or sending the record is caught and logged.
     */
    public static void insertGeneralLog(final Context context, final String feature, final String extra, final String value) {
        if (context == null) {
            SAContactB2LogUtil.E(TAG, "insertGeneralLog : Context is null");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // app_id is the calling app's own package name, so the receiver can tell which app
            // sent the record.
            values.put("app_id", context.getPackageName().toString());
            values.put("feature", feature);
            if (extra != null) {
                // The setting falls back to an empty string, which matches no branch below, so the
                // extra passes through unchanged. For example, extra "x" with a device type from
                // the first pair becomes "S4/x", while an unknown type leaves it as "x".
                String deviceType = Settings.System.getString(context,
                        "last_connnected_device_type", "");
                if ("Galileo".equals(deviceType)
                        || "Gear S4".equals(deviceType)) {
                    values.put("extra", "S4/" + extra);
                } else if ("Gear POP".equals(deviceType)
                        || "Gear Sport".equals(deviceType)) {
                    values.put("extra", "Pop/" + extra);
                } else if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/" + extra);
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/" + extra);
                } else {
                    values.put("extra", extra);
                }
            } else {
                // With no extra given, a known device type still records the bare prefix, such as
                // "S2/", while an unknown type puts no extra key at all.
                String deviceType = Settings.System.getString(context,
                        "last_connnected_device_type", "");
                if ("Galileo".equals(deviceType)
                        || "Gear S4".equals(deviceType)) {
                    values.put("extra", "S4/");
                } else if ("Gear POP".equals(deviceType)
                        || "Gear Sport".equals(deviceType)) {
                    values.put("extra", "Pop/");
                } else if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/");
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/");
                }
            }
            // The value key is only added when a value is given, so the receiver sees no key
            // rather than a null one.
            if (value != null) {
                values.put("value", value);
            }

            Intent intent = new Intent(ACTION_GENERAL_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, values);
            // Sending is the last step inside the try, so a record is only broadcast once every
            // field was put without error.
            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error while using insertLog");
        }
    }

    public static void insertStatusLog(final Context context, final String feature) {
        insertStatusLog(context, feature, null, null);
    }

    public static void insertStatusLog(final Context context, final String feature, final String extra) {
        insertStatusLog(context, feature, extra, null);
    }

    /**
     * Uses the same record layout and device-prefix rules as insertGeneralLog, with only the
     * action differing, so a change to the prefix mapping has to be made in both methods.
     */
    public static void insertStatusLog(final Context context, final String feature, final String extra, final String value) {
        if (context == null) {
            SAContactB2LogUtil.E(TAG, "insertStatusLog : Context is null");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("app_id", context.getPackageName().toString());
            values.put("feature", feature);
            if (extra != null) {
                String deviceType = Settings.System.getString(context,
                        "last_connnected_device_type", "");
                if ("Galileo".equals(deviceType)
                        || "Gear S4".equals(deviceType)) {
                    values.put("extra", "S4/" + extra);
                } else if ("Gear POP".equals(deviceType)
                        || "Gear Sport".equals(deviceType)) {
                    values.put("extra", "Pop/" + extra);
                } else if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/" + extra);
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/" + extra);
                } else {
                    values.put("extra", extra);
                }
            } else {
                String deviceType = Settings.System.getString(context,
                        "last_connnected_device_type", "");
                if ("Galileo".equals(deviceType)
                        || "Gear S4".equals(deviceType)) {
                    values.put("extra", "S4/");
                } else if ("Gear POP".equals(deviceType)
                        || "Gear Sport".equals(deviceType)) {
                    values.put("extra", "Pop/");
                } else if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/");
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/");
                }
            }
            if (value != null) {
                values.put("value", value);
            }

            Intent intent = new Intent(ACTION_STATUS_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, values);
            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error while using insertLog");
        }
    }

    /**
     * Codes passed as the feature argument to the logging methods; each is a short code string
     * rather than readable text.
     */
    public static class Feature {
        public static final String SETTING_DEFAULT_STORAGE_LOCATION = "CD01";
        public static final String SETTING_CHANGE_STORAGE_LOCATION = "CD02";
        public static final String SETTING_ADD_ACCOUNT_CONTACT = "CD03";
    }
}
