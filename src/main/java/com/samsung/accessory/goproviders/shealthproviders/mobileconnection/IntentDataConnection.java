/*
 * Builds broadcast Intents aimed at com.sec.android.app.shealth and sends them, and checks whether
 * that app's installed version is below 4.5. Every send path ends in sendDataToSHealthExternal. It
 * drops the Intent unless the app context exists, the action is non-empty and Signaturechecker
 * accepts that package; otherwise it pins the Intent to the package and sends it through
 * BroadcastHelper. sendDataToShealthStartService picks the extras by the wearable type from
 * GearTypeFinder and, for type 1003, also posts checkUpgrade to the main thread. All state is
 * static: the context, the preferences and a main-looper Handler that is created on first use.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.UpgradeManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.Signaturechecker;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class IntentDataConnection {

    private static final String TAG = "SHealth_Provider - IntentDataConnection";

    /**
     * Reassigned on every checkUpgrade call.
     */
    public static SharedPreferences mSharedPreferences;

    /**
     * checkUpgrade compares the installed version with this one; a lower installed version
     * switches on the Upgrade state.
     */
    private static final String GEARS2_SUPPORT_VER = "4.5";

    /**
     * Created on first use with the main Looper, so posted runnables run on the main thread
     * whatever thread the caller is on.
     */
    private static Handler mHandler;

    static Context mAppContext;

    /**
     * Reloads mAppContext from the application on each call. It returns after only a log line when
     * the context is null, the action is empty or the signature check fails, so callers get no
     * sign that the broadcast was dropped.
     */
    private static void sendDataToSHealthExternal(final Intent intent) {

        mAppContext = ShealthProvidersApplication.getAppContext();

        if (mAppContext == null) {
            WLOG.e(TAG, "sendDataToSHealthExternal() : AppContext is Null");
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "sendDataToSHealthExternal() : Action is Invalid");
            return;
        }

        boolean isSignCorrect = Signaturechecker.checkSignature(mAppContext, "com.sec.android.app.shealth");

        WLOG.i(TAG, "sendDataToSHealthExternal() : Action = " + action);
        WLOG.i(TAG, "sendDataToSHealthExternal() : Signature = " + isSignCorrect);

        // Only when the check passes is the caller's Intent object changed: its package is set and
        // the flag is added.
        if (isSignCorrect) {
            intent.setPackage("com.sec.android.app.shealth");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Lets the broadcast reach the target package even while that package is in the
                // stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealthExternal() : SendBroadcast to SHealth");

            BroadcastHelper.sendBroadcast(mAppContext, intent);

        }

    }

    /**
     * Reads device, version and type from the request. Types 1003 and 1005 send all three values,
     * type 1002 leaves out the device type, and any other type sends nothing.
     */
    public static void sendDataToShealthStartService(WearableRequestData requestDataInfo) {
        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToShealthStartService() : [2] send START_SERVICE to SHealth");

        final String device = requestDataInfo.getDevice();

        final double version = requestDataInfo.getVersion();

        final int deviceType = requestDataInfo.getDeviceType();

        int checkDevice = GearTypeFinder.getInstance().getWearableType();

        if (checkDevice == 1003) {

            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }

            final Runnable r = new Runnable() {
                public void run() {
                    WLOG.i(TAG, "Handler.run() : Run on data flow");
                    checkUpgrade();
                }
            };

            // When this runs on the main thread, the posted check runs only after this method
            // returns, so after the start-service broadcast below.
            mHandler.post(r);

            sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", device, version, deviceType);

        } else {
            if (checkDevice == 1005) {
                sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", device, version, deviceType);
            } else if (checkDevice == 1002) {
                sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", device, version);
            }

        }
    }

    /**
     * Extras use the keys DEVICE, VERSION and DEVICETYPE, and the version is sent as a double.
     */
    public static void sendDataToSHealth(String action, String device, double version, int deviceType) {

        WLOG.i(TAG, "sendDataToSHealth() : Action = " + action);
        WLOG.i(TAG, "sendDataToSHealth() : Device = " + device + ", Version = " + version + ", DeviceType = " + deviceType);

        Intent intent = new Intent(action);

        intent.putExtra("DEVICE", device);
        intent.putExtra("VERSION", version);
        intent.putExtra("DEVICETYPE", deviceType);

        sendDataToSHealthExternal(intent);
    }

    /**
     * Same as the four-argument form but without DEVICETYPE.
     */
    public static void sendDataToSHealth(String action, String device, double version) {

        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Action = " + action);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Device = " + device + ", Version = " + version);

        Intent intent = new Intent(action);

        intent.putExtra("DEVICE", device);
        intent.putExtra("VERSION", version);

        sendDataToSHealthExternal(intent);
    }

    /**
     * Sends a bare action with no extras.
     */
    public static void sendDataToSHealth(String action) {

        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Action = " + action);

        Intent intent = new Intent(action);

        sendDataToSHealthExternal(intent);
    }

    /**
     * Sends an Intent the caller built itself; it is dropped if its action is empty.
     */
    public static void sendDataToSHealth(Intent intent) {

        WLOG.i(TAG, "sendDataToSHealth()");

        sendDataToSHealthExternal(intent);
    }

    /**
     * Puts the raw code in EXTRA_ERROR_CODE, FunctionUtil.convertErrorCode's mapping of it in
     * EXTRA_FLOW_ERROR_CODE, and the connected device name in DEVICE.
     */
    public static void sendErrorMsgToSHealth(String action, int errorCodeLogging) {

        String Device = FunctionUtil.getConnectedDeviceName();

        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Action = " + action);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Code(logging) = " + errorCodeLogging);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Device Name = " + Device);

        Intent intent = new Intent(action);

        intent.putExtra("EXTRA_ERROR_CODE", errorCodeLogging);
        intent.putExtra("EXTRA_FLOW_ERROR_CODE", FunctionUtil.convertErrorCode(errorCodeLogging));
        intent.putExtra("DEVICE", Device);

        // DEVICETYPE 10032 is added only when the name equals this exact string; other names are
        // sent without a type.
        if ("Gear S2".equals(Device)) {
            intent.putExtra("DEVICETYPE", 10032);
        }

        sendDataToSHealthExternal(intent);

        // syncIndex becomes 2 whether or not the broadcast actually went out, because the send
        // gives no result.
        if (ShealthProvidersSettingVariables.Performtest) {
            ShealthProvidersSettingVariables.syncIndex = 2;
        }
    }

    public static void sendErrorMsgToSHealth(Intent intent) {

        WLOG.i(TAG, "sendErrorMsgToSHealth()");

        sendDataToSHealthExternal(intent);
    }

    /**
     * Reads the installed versionName, stores it in UpgradeManager.SHEALTH_VERSION and compares it
     * with 4.5. If it is older, the Upgrade state is switched on and acted on. If it is equal or
     * newer, the notification count is set to 4.
     */
    public static void checkUpgrade() {
        PackageInfo pi;
        PackageManager pm;

        WLOG.i(TAG, "checkUpgrade()");

        mAppContext = ShealthProvidersApplication.getAppContext();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (mSharedPreferences == null) {
            WLOG.w(TAG, "checkUpgrade() : mSharedPreferences is null");
            return;
        }

        // Defaults to 0 when nothing is stored. A value of 4 is stored once an equal or newer
        // version has been seen, which makes every later call return here.
        int state_count = mSharedPreferences.getInt(UpgradeManager.COUNT_NOTI_OCCURRED, 0);

        if (state_count >= 4) {
            WLOG.w(TAG, "checkUpgrade() : Notification is already " + state_count + " times occurred");
            return;
        }

        try {

            pm = mAppContext.getPackageManager();

            if (pm == null) {
                WLOG.e(TAG, "checkUpgrade() : PackageManager is Null");
                return;
            }

            pi = pm.getPackageInfo("com.sec.android.app.shealth", 0);
            if (pi == null) {
                WLOG.e(TAG, "checkUpgrade() : PackageInfo is Null");
                return;
            }

            UpgradeManager.SHEALTH_VERSION = pi.versionName;

            WLOG.i(TAG, "checkUpgrade() : SHealth Version = " + UpgradeManager.SHEALTH_VERSION);

            FunctionUtil.Version FromVersion = new FunctionUtil.Version(UpgradeManager.SHEALTH_VERSION);
            FunctionUtil.Version ToVersion = new FunctionUtil.Version(GEARS2_SUPPORT_VER);

            // For example, an older installed version gives -1, so the Upgrade state is set and
            // acted on at once, and the count stays below 4 so the check runs again next time.
            switch (FromVersion.compareTo(ToVersion)) {
                case -1:
                    WLOG.i(TAG, "checkUpgrade() : Installed SHealth Version is lesser than " + GEARS2_SUPPORT_VER);
                    AppStateManager.getInstance().setState(AppStateManager.StateType.Upgrade, true);
                    AppStateManager.getInstance().doActionByState();
                    break;
                case 0:
                    WLOG.i(TAG, "checkUpgrade() : Installed SHealth Version is same as " + GEARS2_SUPPORT_VER);
                    mSharedPreferences.edit().putInt(UpgradeManager.COUNT_NOTI_OCCURRED, 4).apply();
                    break;
                case 1:
                    WLOG.i(TAG, "checkUpgrade() : Installed SHealth Version is greater than " + GEARS2_SUPPORT_VER);
                    mSharedPreferences.edit().putInt(UpgradeManager.COUNT_NOTI_OCCURRED, 4).apply();
                    break;
            }

            WLOG.i(TAG, "checkUpgrade() : The State of Upgrade is = " + AppStateManager.getInstance().getState(AppStateManager.StateType.Upgrade));

        } catch (PackageManager.NameNotFoundException e) {
            WLOG.e(TAG, "checkUpgrade() : Exception = " + e.getMessage());

            AppStateManager.getInstance().doActionByState();
        }
    }

}
