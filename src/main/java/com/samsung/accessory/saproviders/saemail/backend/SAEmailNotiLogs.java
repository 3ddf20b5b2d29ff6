/*
 * Routes android.util.Log calls through a single flag and sends feature-usage records as
 * broadcasts to a context-logging package. The Log* methods print only when DEBUG, taken from
 * SAEmailConfig.isSamsungDevice, is true. Each appLogging* method passes a fixed feature code to
 * insertLog. insertLog first checks the logging package's version code. It then packs the app id,
 * the feature code, an extra string built from the last connected watch type and an optional value
 * into ContentValues, and broadcasts them to that package.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;

public class SAEmailNotiLogs {
    private static final String TAG = "SAEmailNotiLogs";
    /**
     * This equals the device check rather than a build flag, so it also decides whether
     * SAEmailConnectionBroadcastReceiver starts the agent.
     */
    public static final boolean DEBUG = SAEmailConfig.isSamsungDevice;
    public static final String ACCOUNT_CHANGE_EXTRA_ON = "On";
    public static final String ACCOUNT_CHANGE_EXTRA_OFF = "Off";

    private static final String EXTRA_DATA = "data";
    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    private static final String APP_ID = "com.samsung.android.gearnplugin";
    private static final String ADD_EMAIL_ACCOUNT_FEATURE = "E002";
    private static final String EDIT_SIGNATURE_FEATURE = "E003";
    private static final String ACCOUNT_CHANGE_FEATURE = "E004";

    public static void LogD(final String theTag, final String theLine) {
        if (DEBUG) {
            android.util.Log.d(theTag, theLine);
        }
    }

    public static void LogE(final String theTag, final String theLine) {
        if (DEBUG) {
            android.util.Log.e(theTag, theLine);
        }
    }

    public static void LogV(final String theTag, final String theLine) {
        if (DEBUG) {
            android.util.Log.v(theTag, theLine);
        }
    }

    public static void LogI(final String theTag, final String theLine) {
        if (DEBUG) {
            android.util.Log.i(theTag, theLine);
        }
    }

    public static void LogW(final String theTag, final String theLine) {
        if (DEBUG) {
            android.util.Log.w(theTag, theLine);
        }
    }

    public static void appLoggingEditSignature(final Context context) {
        SAEmailNotiLogs.insertLog(context, EDIT_SIGNATURE_FEATURE, null, null, APP_ID);
    }

    public static void appLoggingAddAccount(final Context context) {
        SAEmailNotiLogs.insertLog(context, ADD_EMAIL_ACCOUNT_FEATURE, null, null, APP_ID);
    }

    /**
     * value lands in insertLog's feature parameter, so it becomes part of extra rather than the
     * value column. For example, "On" with a Gear S3 last connected gives extra "S3/On".
     */
    public static void appLoggingAccountChange(final Context context, final String value) {
        SAEmailNotiLogs.insertLog(context, ACCOUNT_CHANGE_FEATURE, value, null, APP_ID);
    }

    public static void insertLog(final Context context, final String featureId, final String feature, final String value, final String appId) {
        //Low API Devices (Minimum requirement = CP version 2)
        int cpVersion = getVersionOfContextProviders(context);
        // A missing package gives -1, and any version below 2 skips logging without a broadcast.
        if (cpVersion < 2) {
            return;
        }

        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("app_id", appId);
            contentValues.put("feature", featureId);

            // With device S4 and feature "Off", extra is "S4/Off". With no feature it is "/S4". A
            // feature with no known device gives the feature alone, and with neither, extra is
            // left unset.
            String deviceName =  getDeviceType(context);
            if (feature != null) {
                if (deviceName != null) {
                    contentValues.put("extra", deviceName + "/" + feature);
                } else {
                    contentValues.put("extra", feature);
                }
            } else {
                if (deviceName != null) {
                    contentValues.put("extra", "/" + deviceName);
                }
            }
            if (value != null) {
                contentValues.put("value", value);
            }

            Intent intent = new Intent(ACTION_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, contentValues);
            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            // These call Log directly, so failures are printed even when DEBUG is false.
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    private static int getVersionOfContextProviders(final Context context) {
        int version = -1;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(LOGGER_PACKAGE, PackageManager.GET_META_DATA);
            version = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException nfe) {
            Log.w(TAG, "Could not find ContextProvider");
            version = -1;
        }
        return version;
    }

    private static String getDeviceType(Context context){

        // Maps the stored name of the last connected watch to a short code. Any name outside the
        // three groups returns null, which leaves the device out of extra.
        String lastConnectedDevice = Settings.System.getString(context, "last_connnected_device_type", "");
        String[] contextLoggingDeviceType =
                {"S4", "S3", "S2"};

        if("Galileo".equals(lastConnectedDevice) || "Gear S4".equals(lastConnectedDevice) || "Galaxy Watch".equals(lastConnectedDevice)) {
            return contextLoggingDeviceType[0];
        } else if("Gear C".equals(lastConnectedDevice) || "Gear S3".equals(lastConnectedDevice)) {
            return contextLoggingDeviceType[1];
        } else if("Gear S2".equals(lastConnectedDevice)) {
            return contextLoggingDeviceType[2];
        }

        return null;
    }
}
