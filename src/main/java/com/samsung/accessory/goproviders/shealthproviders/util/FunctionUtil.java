/*
 * Static helpers for a provider that links a connected wearable with the health app package. Most
 * decisions combine the health app's installed version code from getSHealthVersionCode(), which is
 * -1 when the app context is missing or the package is absent, with the wearable type from
 * GearTypeFinder. They yield sync status, protocol version, update need and device name, first
 * checking the Constants.DeviceInformation table and then a fixed switch of older types. Other
 * helpers send in-process or health-app broadcasts, mask strings, compare dotted versions, wake
 * the screen and write data to external storage on a worker thread.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityLaunch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FunctionUtil {

    public static final String TAG = "SHealth_Provider - FunctionUtil";
    private static final Object sLockObject = new Object();
    private static final String SP_COUNTRY_CODE = "health_provider_country_code";
    private static final List<String> KOR_LIST = new ArrayList<String>() {{
        {
            add("KO");
            add("KR");
            add("WW");
        }
    }};
    private static String sCountryCode = null;
    private static String mCurrentPluginName = null;

    private static final String CSC_COUNTRY_CODE_ON_OMC_DEVICE = "OX";
    private static final String OMC_COUNTRY_CODE_BEFORE_REGISTER = "SE";
    /**
     * Holds the action and extra keys used only by
     * sendWearableMessageLogToSamsungHealth(JSONObject, boolean) to build its log broadcast.
     */
    private static class WearableManagerLog {

        private static final String ACTION = "com.samsung.mobile.app.shealth.intent.action.WEARABLE_MANAGER_LOG";

        private static class LogName {
            private static final String Key = "log_name";
            private static class Value {
                private static final String WEARABLE_MESSAGE_SEND = "WEARABLE_MESSAGE_SEND";
                private static final String WEARABLE_MESSAGE_RECEIVE = "WEARABLE_MESSAGE_RECEIVE";
            }
        }

        private static class Extra {
            private static final String Key = "extra";
        }
    }

    /**
     * Logs the time since the previous call using the shared static fields in
     * ShealthProvidersSettingVariables, then advances syncIndex, so calls from different threads
     * share and race on the same counters.
     */
    public static void showTimeGap() {
        long now = System.currentTimeMillis();
        // The first call measures from whatever previousTime already holds, and each call then
        // resets it to now.
        long gap = now - ShealthProvidersSettingVariables.previousTime;
        ShealthProvidersSettingVariables.previousTime = now;
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss.SSS");
        String nowStr = dateFormat.format(gap);
        WLOG.i("Performance", ShealthProvidersSettingVariables.syncIndex + " index Time : " + now);
        WLOG.i("Performance", ShealthProvidersSettingVariables.syncIndex - 1 + " ~ "
                + ShealthProvidersSettingVariables.syncIndex + " time gap : " + nowStr);
        // syncIndex cycles 2 to 17: 16 becomes 17, and 17 wraps to 2 instead of becoming 18.
        if (ShealthProvidersSettingVariables.syncIndex == 17) {
            ShealthProvidersSettingVariables.syncIndex = 2;
        } else {
            ShealthProvidersSettingVariables.syncIndex++;
        }
    }

    /**
     * Builds a bare intent from the action and delivers it only to receivers registered with
     * LocalBroadcastManager in this process; a null app context logs and sends nothing.
     */
    public static void sendDataToInternal(String action) {
        WLOG.i(TAG, "sendDataToInternal(String) : Action = " + action);
        Context appContext = ShealthProvidersApplication.getAppContext();
        if (appContext == null) {
            WLOG.e(TAG, "sendDataToInternal() : AppContext is Null");
            return;
        }
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Include stopped packages as broadcast targets
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // LocalBroadcastManager delivery stays inside this app's process and never reaches other
        // packages.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Same delivery as the String overload, but it rejects a null intent or an empty action, and
     * it adds the flag to the caller's own intent object.
     */
    public static void sendDataToInternal(Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "sendDataToInternal() : Intent is Null");
            return;
        }

        String action = intent.getAction();
        // TextUtils.isEmpty covers both a null action and an empty one.
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "sendDataToInternal() : Action is Null");
            return;
        }
        WLOG.i(TAG, "sendDataToInternal(Intent) : Action = " + action);

        Context appContext = ShealthProvidersApplication.getAppContext();
        if (appContext == null) {
            WLOG.e(TAG, "sendDataToInternal() : AppContext is Null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Include stopped packages as broadcast targets
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Passes every argument unchanged to HealthConnectivityLaunch.launchSamsungHealth; any
     * exception it throws reaches the caller.
     */
    public static void launchShealth(Context context, String packageName,
                                     String componentName, String serviceControllerId, String deviceId, String action,
                                     String destinationMenu) throws Exception {
        WLOG.i(TAG, "launchShealth()");
        HealthConnectivityLaunch.launchSamsungHealth(context, packageName,
                componentName, serviceControllerId, deviceId, action, destinationMenu);
    }

    /**
     * Returns false for wearable types 0, 1000, 1001, 1002 and 1004, and true for every other
     * type, including types not listed anywhere.
     */
    public static boolean isSupportSecureSend() {
        boolean supportStatus = true;
        int connectedDeviceType = GearTypeFinder.getInstance().getWearableType();
        switch (connectedDeviceType) {
            case 0:
            case 1000:
            case 1001:
            case 1002:
            case 1004:
                supportStatus = false;
                break;
            default:
                break;
        }
        return supportStatus;
    }

    /**
     * The answer depends only on whether the file support_omc exists under the system root's etc
     * directory.
     */
    public static boolean isOMCDevice() {
        File cpssfile = new File(Environment.getRootDirectory().getPath() + "/etc/", "support_omc");
        return cpssfile.exists();
    }

    /**
     * True only when the health app is installed and its version code is strictly below the
     * argument; with versionCompare 3000000, an installed 2900000 gives true, 3000000 gives false,
     * and an absent app (-1) gives false.
     */
    public static boolean isSHealthSyncVersion(int versionCompare) {
        int version = getSHealthVersionCode();
        // The -1 check keeps a missing package from counting as an old version.
        if (version != -1 && version < versionCompare) {
            return true;
        }
        return false;
    }

    /**
     * @return 1 : inactive, 2 : no ordering, 3 : ordering, 4 : active.
     */
    public static int isShealthSyncStatusForGear() {
        // Picks a status per connected wearable type by comparing the health app version code with
        // that type's threshold; the starting value 4 is always overwritten, because each case's
        // branches cover every version code.
        int result = 4;
        int version = getSHealthVersionCode();
        int connectedDeviceType = GearTypeFinder.getInstance().getWearableType();
        // The thresholds are compared with plain less-than, so an absent app (-1) falls into the
        // lowest branch of each listed case and gets 1.
        switch (connectedDeviceType) {
            case 1000:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 1");
                // Only type 1000 can yield 2 or 3: below 25000 gives 1, 25000 to 2999999 gives 2,
                // and 3000000 or more gives 3.
                if (version < 25000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 2.5. INACTIVE");
                    result = 1;
                } else if (version >= 25000
                        && version < 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 2.5 && Shealth < 3.0. NO_ORDERING");
                    result = 2;
                } else if (version >= 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.0. ORDERING");
                    result = 3;
                }
                break;
            case 1001:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 2");
                if (version < 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.0. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.0. ACTIVE");
                    result = 4;
                }
                break;
            case 1002:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S");
                // Example: a type 1002 wearable with version 3400000 is below 3500000 and gets 1;
                // 3500000 gets 4.
                if (version < 3500000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.5. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.5. ACTIVE");
                    result = 4;
                }
                break;
            case 1003:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S2");
                if (version < 3550000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.5.5. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.5.5. ACTIVE");
                    result = 4;
                }
                break;
            case 1004:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 2 Lite");
                if (version < 4600035) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth not support Lite. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth support Lite. ACTIVE");
                    result = 4;
                }
                break;
            case 1005:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear Fit2");
                if (version < 4500000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 4.5. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 4.5. ACTIVE");
                    result = 4;
                }
                break;
            case 1006:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S3");
                if (version < 4800000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 4.8. INACTIVE");
                    result = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 4.8. ACTIVE");
                    result = 4;
                }
                break;
            default:
                // Types not in the switch are looked up in Constants.DeviceInformation and return
                // at once from the loop, so the common log line after the switch is skipped for
                // them.
                for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
                    if (connectedDeviceType == deviceInformation.getManagerDeviceType()) {
                        WLOG.i(TAG, "isShealthSyncStatusForGear() ModelName : "
                                + deviceInformation.getModelName());
                        if (version < deviceInformation.getMinimumSupportedSamsungHealthVersion()) {
                            result = 1;
                        } else {
                            result = 4;
                        }
                        WLOG.i(TAG, "isShealthSyncStatusForGear() : Status = " + result);
                        return result;
                    }
                }
                WLOG.e(TAG, "isShealthSyncStatusForGear() invalid manager device type : "
                        + connectedDeviceType);
                // A type found neither in the switch nor in the table is treated as inactive.
                result = 1;
                break;
        }
        WLOG.i(TAG, "isShealthSyncStatusForGear() : Status = " + result);
        return result;
    }

    /**
     * @return 3 : ordering, 2 : no ordering, 1 : inactive (wearable sync not supported).
     */
    public static int isShealthSyncStatusForGear1() {
        // Ignores the wearable type and applies only the type 1000 version bands from
        // isShealthSyncStatusForGear(); an absent app (-1) gives 1.
        int statusInt = 1;
        int version = getSHealthVersionCode();
        if (version < 25000) {
            statusInt = 1;
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth < 2.5. INACTIVE");
        } else if (version >= 25000 && version < 3000000) {
            statusInt = 2;
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth >= 2.5 && Shealth < 3.0. NO_ORDERING");
        } else if (version >= 3000000) { // Shealth 3.0
            statusInt = 3;
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth >= 3.0. ORDERING");
        }
        return statusInt;
    }

    public static boolean isShealthUpdateRequired() {
        boolean result = false;
        int version = getSHealthVersionCode();
        int connectedDeviceType = GearTypeFinder.getInstance().getWearableType();
        // Only type 1002 with a version code below 3400000 needs an update; because -1 is below
        // that, an uninstalled app on that type also yields true.
        if (connectedDeviceType == 1002
                && version < 3400000) {
            result = true;
        }
        return result;
    }

    public static boolean isGearUltraPowerSavingMode() throws NullPointerException {
        Context context = ShealthProvidersApplication.getAppContext();
        // A null app context throws NullPointerException here rather than returning false.
        Objects.requireNonNull(context, "Context is Null");
        String name = "bnr_hm_shared_preference";
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        String key = "ups_mode_status_pref";
        String defaultValue = "0";
        String value = preferences.getString(key, defaultValue);
        // The stored value is a string, so any non-numeric value throws NumberFormatException; a
        // missing key reads as "0" and gives false, and only "2" gives true.
        int valueInt = Integer.parseInt(value);
        WLOG.i(TAG, "isGearUltraPowerSavingMode() : value = " + valueInt);
        return (valueInt == 2);
    }

    public static ShealthPackageStatus getShealthPackageStatus(Context context) throws NullPointerException {
        WLOG.i(TAG, "getShealthPackageStatus()");
        // A null context throws NullPointerException with the message "Context is Null".
        Objects.requireNonNull(context, "Context is Null");
        ShealthPackageStatus result = ShealthPackageStatus.INSTALLED;
        String packageName = "com.sec.android.app.shealth";
        int flag = PackageManager.GET_META_DATA;
        try {
            PackageManager pm = context.getPackageManager();
            // Only the lookup's outcome matters; success leaves INSTALLED.
            pm.getApplicationInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException maps to UNINSTALLED, and any other exception propagates.
            result = ShealthPackageStatus.UNINSTALLED;
        }
        return result;
    }

    public static String getConnectedDeviceName() {
        String connectedDeviceName = "Unknown";
        int connectedDeviceType = GearTypeFinder.getInstance().getWearableType();
        // Table entries win over the switch below, so a table match returns before the switch and
        // skips the log line at the end.
        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
            if (connectedDeviceType == deviceInformation.getManagerDeviceType()) {
                return deviceInformation.getModelName();
            }
        }
        // Types matched by no case keep "Unknown".
        switch (connectedDeviceType) {
            case 1000:
                connectedDeviceName = "GALAXY Gear";
                break;
            case 1001:
                connectedDeviceName = "Gear 2";
                break;
            case 1002:
                connectedDeviceName = "Gear S";
                break;
            case 1003:
                connectedDeviceName = "Gear S2";
                break;
            case 1005:
                connectedDeviceName = "Gear Fit2";
                break;
            case 1006:
                connectedDeviceName = "Gear S3";
                break;
            // Type 1004 yields the same name string as type 1001.
            case 1004:
                connectedDeviceName = "Gear 2";
                break;
        }
        WLOG.i(TAG, "getConnectedDeviceName() : DeviceName = " + connectedDeviceName);
        return connectedDeviceName;
    }

    /**
     * Macro for return model name except the color.<br/>
     * Do string search " (" on the full device name.<br/>
     *
     * @param deviceStr Full device name.
     * @return Model name.
     */
    public static String getModelName(String deviceStr) {
        WLOG.i(TAG, "getModelName() : bluetoothName = " + deviceStr);
        String fullDeviceName = deviceStr;
        String modelName = fullDeviceName;

        // Null or empty input is returned unchanged, so null in gives null out.
        if (TextUtils.isEmpty(fullDeviceName)) {
            return modelName;
        }

        // Cuts at the first " (" so the trailing space goes too: "Watch (1A2B)" gives "Watch".
        int pos = fullDeviceName.indexOf(" (");

        if (pos != -1) {
            modelName = fullDeviceName.substring(0, pos);
        } else if ((pos = fullDeviceName.indexOf("(")) != -1) {
            modelName = fullDeviceName.substring(0, pos);
        }
        return modelName;
    }

    public static boolean isSupportHealthConnectivity() {
        int version = getSHealthVersionCode();
        int supportVersion = 5760000;
        // SDK_INT above N means level 25 and up, which uses the lower threshold.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) { // above Android 7.0 uses 5750000
            supportVersion = 5750000;
            WLOG.e(TAG, "isSupportHealthConnectivity() : Version is over O");
        }
        // Strictly greater: with version 5755000, level 26 gives true and level 24 gives false; an
        // absent app (-1) is always false.
        return version > supportVersion;
    }

    public static boolean isSupportRegisterAndSuspendedState() {
        int version = getSHealthVersionCode();
        // Strictly greater than 5790000, so 5790000 itself and an absent app (-1) both give false.
        return version > 5790000;
    }

    /**
     * Public entry that supplies the application context to the private overload; both paths
     * return -1 on failure, and the callers above rely on that -1 sentinel.
     */
    public static int getSHealthVersionCode() {
        Context appContext = ShealthProvidersApplication.getAppContext();
        int versionCode = -1;
        if (appContext == null) {
            WLOG.e(TAG, "getSHealthVersionCode() : AppContext is Null");
        } else {
            versionCode = getSHealthVersionCode(appContext);
        }
        return versionCode;
    }

    /**
     * Returns -1 for a null context or when the health app package is not installed, after logging
     * and printing the stack trace.
     */
    private static int getSHealthVersionCode(Context context) {
        int result = -1;
        if (context == null) {
            WLOG.e(TAG, "getSHealthVersionCode() : Context is Null");
            return result;
        }
        String packageName = "com.sec.android.app.shealth";
        final int flag = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flag);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Code = "
                    + packageInfo.versionCode);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Name = "
                    + packageInfo.versionName);
            // Uses the int versionCode field of PackageInfo, which the thresholds in this class
            // are compared against.
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.e(TAG, "getSHealthVersionCode() : NameNotFoundException = " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public static double getProtocolVersion(int connectedDeviceType) {
        double protocolVersion = 0.0;
        // The inactive check reads the currently connected type through
        // isShealthSyncStatusForGear(), while the lookups below use the argument; an inactive
        // result returns 0.0 before either lookup.
        if (1 == isShealthSyncStatusForGear()) {
            WLOG.e(TAG, "getProtocolVersion() : INACTIVE");
            return protocolVersion;
        }

        int shealthVersion = getSHealthVersionCode();
        // A table match returns its protocol version directly and skips the final log line.
        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
            if (connectedDeviceType == deviceInformation.getManagerDeviceType()) {
                protocolVersion = deviceInformation.getSupportedProtocolVersion();
                return protocolVersion;
            }
        }

        // Types in neither the table nor this switch, such as 1000, 1001 and 1004, keep 0.0.
        switch (connectedDeviceType) {
            case 1002:
                protocolVersion = 3.01;
                break;
            case 1003:
                // Type 1003 below 3550000 matches neither branch and keeps 0.0; 3550000 to 3999999
                // gives 3.01, and 4000000 or more gives 4.01.
                if (shealthVersion >= 3550000 &&
                        shealthVersion < 4000000) {
                    protocolVersion = 3.01;
                } else if (shealthVersion >= 4000000) {
                    protocolVersion = 4.01;
                }
                break;
            case 1005:
                // Type 1005 with 4800000 gives 4.51, while 4700000 gives 4.01.
                if (shealthVersion >= 4800000) {
                    protocolVersion = 4.51;
                } else {
                    protocolVersion = 4.01;
                }
                break;
            case 1006:
                protocolVersion = 4.51;
                break;
        }

        WLOG.i(TAG, "getProtocolVersion() : ProtocolVersion = " + protocolVersion);
        return protocolVersion;
    }

    public static void printProviderVersion() {
        Context context = ShealthProvidersApplication.getAppContext();
        if (context == null) {
            WLOG.e(TAG, "printProviderVersion() : AppContext is Null");
            return;
        }
        // Logs this provider package's own version code and name; the log labels reuse the
        // getSHealthVersionCode() text even though another package is read.
        String packageName = "com.samsung.accessory.goproviders";
        final int flag = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flag);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Code = "
                    + packageInfo.versionCode);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Name = "
                    + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.i(TAG, "NameNotFoundException!");
            e.printStackTrace();
        }
    }

    public static int convertErrorCode(int errorCodeLogging) {
        int errorCode;

        // Maps 0 to 6 onto 80 to 86 by adding 80, so 3 gives 83.
        switch (errorCodeLogging) {
            case 0:
                errorCode = 80;
                break;
            case 1:
                errorCode = 81;
                break;
            case 2:
                errorCode = 82;
                break;
            case 3:
                errorCode = 83;
                break;
            case 4:
                errorCode = 84;
                break;
            case 5:
                errorCode = 85;
                break;
            case 6:
                errorCode = 86;
                break;
            default:
                // Every other input, such as -1 or 7, collapses to 1.
                errorCode = 1;
                break;
        }

        WLOG.i(TAG, "convertErrorCode() : Logging = " + errorCodeLogging
                + ", Error = " + errorCode);
        return errorCode;
    }

    /**
     * Turns the screen on once. Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP is what wakes the
     * display, and releasing it right away leaves no lock held after return.
     */
    public static void screenOn(Context context) {
        if (context == null) {
            WLOG.e(TAG, "Context is null");
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (pm == null) {
            WLOG.e(TAG, "pm is null");
            return;
        }

        // A new lock is built on every call, so no lock is shared between calls.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SHealth_Provider - FunctionUtil");

        if (wakeLock == null) {
            WLOG.e(TAG, "wakeLock is null");
            return;
        }
        WLOG.i(TAG, "screenOn()");
        // The isHeld checks pair each acquire with one release on this local lock.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static String getCurrentApplicationName() {
        // Scans Constants.ApplicationInformation for the same package name that
        // getCurrentPluginPackageName() returns and uses that entry's name.
        for (Constants.ApplicationInformation applicationInformation : Constants.ApplicationInformation.values()) {
            if ("com.samsung.android.gearnplugin".equals(applicationInformation.getPackageName())) {
                return applicationInformation.getApplicationName();
            }
        }
        // Fixed fallback when no table entry has that package name.
        return "Gear O Plugin";
    }

    /**
     * Same lookup as getCurrentApplicationName(), returning the health application type, with
     * 50004 when no entry matches.
     */
    public static int getCurrentApplicationType() {
        for (Constants.ApplicationInformation applicationInformation : Constants.ApplicationInformation.values()) {
            if ("com.samsung.android.gearnplugin".equals(applicationInformation.getPackageName())) {
                return applicationInformation.getHealthApplicationType();
            }
        }
        return 50004;
    }

    public static void sendWearableMessageLogToSamsungHealth(String wearableMessageString, boolean isSend) {
        JSONObject json;
        try {
            // Input that is not valid JSON, or is null, is logged and dropped without an
            // exception.
            json = new JSONObject(wearableMessageString);
        } catch (Exception e) {
            WLOG.i(TAG,"This is not wearable message. " + e.getMessage());
            return;
        }

        sendWearableMessageLogToSamsungHealth(json, isSend);
    }

    public static void sendWearableMessageLogToSamsungHealth(JSONObject messageJson, boolean isSend) {
        try {
            // Messages without "sequence_num" are ignored silently; only numbered messages are
            // logged.
            if (messageJson.has("sequence_num")) {
                Intent intent = new Intent(WearableManagerLog.ACTION);
                String logName = isSend ? WearableManagerLog.LogName.Value.WEARABLE_MESSAGE_SEND : WearableManagerLog.LogName.Value.WEARABLE_MESSAGE_RECEIVE;
                // The extra joins the message text and sequence number with an underscore, so
                // message "sync" with sequence_num 7 gives "sync_7"; a missing "message" or a
                // non-integer sequence throws JSONException, which is caught below and nothing is
                // sent.
                String extraString = messageJson.getString("message") + "_" + messageJson.getInt("sequence_num");
                intent.putExtra(WearableManagerLog.Extra.Key, extraString);
                intent.putExtra(WearableManagerLog.LogName.Key, logName);
                // Unlike sendDataToInternal, this is a normal system broadcast, and setPackage
                // limits its delivery to the health app package.
                intent.setPackage("com.sec.android.app.shealth");
                ShealthProvidersApplication.getAppContext().sendBroadcast(intent);
                WLOG.i(TAG, "sendWearableMessageLogToSamsungHealth() logName : " + logName + ", extraString : " + extraString);
            }
        } catch (Exception e) {
            // This catch also covers a null messageJson or a null app context, so those cases only
            // log.
            WLOG.i(TAG, "sendWearableMessageLogToSamsungHealth() Json exception : " + e.getMessage());
        }
    }

    public static String getUnidentifiableString(String str) {
        // Null and empty input both return an empty string.
        if (str == null || str.length() == 0) {
            WLOG.i(TAG, "getUnidentifiableString() data is null or size 0");
            return "";
        }

        // The first half is kept, rounded down: "abcdef" gives "abc***", and "abcde" keeps 2
        // characters and gives "ab***".
        int parsingIndex = str.length() / 2;
        String stringBuilderStr = str.substring(0, parsingIndex);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(stringBuilderStr);
        // The number of stars equals the number of characters removed, so the output length always
        // matches the input.
        for (int i = 0; i < str.length() - parsingIndex; ++i) {
            stringBuilder.append('*');
        }
        return stringBuilder.toString();
    }

    @Deprecated
    public static boolean isSupportDirectShare(Context context) {
        return false;
    }

    /**
     * Result type of getShealthPackageStatus(Context).
     */
    public enum ShealthPackageStatus {
        INSTALLED,
        UNINSTALLED,
    }

    /**
     * Immutable dotted numeric version that orders by parts compared as numbers, not as text, so
     * "1.10" is greater than "1.9".
     */
    public static class Version implements Comparable<Version> {
        private String version;

        public final String get() {
            return this.version;
        }

        public Version(String version) {
            if (version == null)
                throw new IllegalArgumentException("Version can not be null");
            // Accepts one or more digit groups joined by single dots: "1.2.10" passes, while "",
            // "1.", ".1" and "1.a" throw IllegalArgumentException.
            if (!version.matches("[0-9]+(\\.[0-9]+)*"))
                throw new IllegalArgumentException("Invalid version format");
            this.version = version;
        }

        @Override
        public int compareTo(Version that) {
            // Any version compares greater than null.
            if (that == null)
                return 1;
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            // The shorter version is padded with zero parts, so "1.2" and "1.2.0" compare as 0.
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                // A part beyond int range passes the constructor's pattern but makes
                // Integer.parseInt throw NumberFormatException here and in hashCode().
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart)
                    return -1;
                if (thisPart > thatPart)
                    return 1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object that) {
            if (this == that)
                return true;
            if (that == null)
                return false;
            // Exact class comparison means an instance of a subclass is never equal to a plain
            // Version.
            if (this.getClass() != that.getClass())
                return false;
            return this.compareTo((Version) that) == 0;
        }

        @Override
        public int hashCode() {
            // Trailing zero parts are ignored so that versions equal by compareTo hash alike.
            String[] parts = this.get().split("\\.");
            int end = parts.length;
            // The end > 1 bound keeps at least one part, so "0" and "0.0" both hash from a single
            // 0 part.
            while (end > 1 && Integer.parseInt(parts[end - 1]) == 0)
                end--;
            // Example: "1.2" and "1.2.0" both hash 31 * (31 * 1 + 1) + 2 = 994, and "0.0" hashes
            // to 31.
            int hash = 1;
            for (int i = 0; i < end; i++)
                hash = 31 * hash + Integer.parseInt(parts[i]);
            return hash;
        }
    }

    /**
     * Fixed package name that the Constants.ApplicationInformation lookups above match against.
     */
    public static String getCurrentPluginPackageName() {
        return "com.samsung.android.gearnplugin";
    }

    /**
     * Worker thread that writes mStoreData to a .txt file under a goprovider folder in external
     * storage when started.
     */
    public static class SaveFile extends Thread {
        static final String NAME_BINARY = "dataCompressed";
        static final String TYPE_STRING = "string";
        static final String TYPE_BINARY = "binary";
        String mFileName;
        Object mStoreData;
        /**
         * Set by saveFileinSdCard; run() discards the return value, so this field is the only
         * record of a threaded save's outcome.
         */
        boolean saveStatus = false;
        String mContentType = TYPE_STRING;
        /**
         * The storage root is read once, when the object is built, not when the thread runs.
         */
        String root = Environment.getExternalStorageDirectory().getPath();

        public SaveFile(String fileName, Object storeData) {
            super("THR:SHL:SaveFile");
            mFileName = fileName;
            mStoreData = storeData;
        }

        public SaveFile(String fileName, Object storeData, String contentType) {
            super("THR:SHL:SaveFile");
            mFileName = fileName;
            mStoreData = storeData;
            mContentType = contentType;
        }

        @Override
        public void run() {
            saveFileinSdCard(mFileName);
        }

        /**
         * Can also be called directly on the current thread and then returns the same value it
         * stores in saveStatus.
         */
        public boolean saveFileinSdCard(String fileName) {
            FileOutputStream fos = null;
            ByteArrayInputStream bufis = null;
            String fullpath = root + "/goprovider/";
            File myDir;
            File file;

            try {
                myDir = new File(fullpath);
                // mkdir creates only the final folder, and its result is ignored; if the folder
                // cannot be made, file creation fails with an IOException.
                myDir.mkdir();

                file = new File(myDir, fileName + ".txt");
                // An existing file of the same name is deleted first, so each save replaces the
                // previous contents.
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
                fos = new FileOutputStream(file);

                // Binary mode casts mStoreData to byte[], so other types throw ClassCastException,
                // which this method does not catch.
                if (TYPE_BINARY.equals(mContentType)) {
                    byte[] buffer = new byte[128];
                    int readCount = 0;
                    bufis = new ByteArrayInputStream((byte[]) mStoreData);
                    // Copies in 128-byte chunks until read returns -1; an empty array writes
                    // nothing and leaves an empty file.
                    while ((readCount = bufis.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, readCount);
                    }
                } else if (TYPE_STRING.equals(mContentType)) {
                    // String mode writes toString() in the platform default charset; a null
                    // mStoreData throws NullPointerException, which is not caught.
                    fos.write(mStoreData.toString().getBytes());
                }

                // Also reached for an unknown content type, which leaves an empty file and still
                // reports success.
                saveStatus = true;
            } catch (IOException e) {
                saveStatus = false;
                WLOG.e(TAG, e.getMessage());
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (bufis != null)
                        bufis.close();
                } catch (IOException e) {
                    WLOG.e(TAG, e.getMessage());
                }
            }

            // True only when every write finished without an IOException.
            return saveStatus;
        }
    }
}
