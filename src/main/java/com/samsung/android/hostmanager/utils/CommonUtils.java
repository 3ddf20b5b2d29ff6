package com.samsung.android.hostmanager.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Host manager helpers.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * The Bluetooth name of the device with this address, or null when it is unknown.
     */
    public static String getBTName(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        try {
            return adapter.getRemoteDevice(address).getName();
        } catch (SecurityException e) {
            Log.e(TAG, "getBTName: " + e);
            return null;
        }
    }

    /** A developer's notice: a toast on eng builds, a log line elsewhere. */
    public static void showToast(final String message) {
        Log.d(TAG, "showToast: " + message);
        if (SharedCommonUtils.isEngBuild() && HMApplication.getAppContext() != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(HMApplication.getAppContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /** The model name of the last connected watch, as the connection kept it in bnr_deviceinfo. */
    public static String getGearModelName() {
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL", "");
    }

    public static boolean isChinaModel() {
        return SharedCommonUtils.isChinaModel(HMApplication.getAppContext());
    }

    public static boolean isEngBuild() {
        return SharedCommonUtils.isEngBuild();
    }

    /**
     * The watch's platform version as the host manager knows it, or "" for an unknown device.
     */
    public static String getGearOSVersion(String deviceId) {
        com.samsung.android.hostmanager.aidl.DeviceInfo deviceInfo =
                com.samsung.android.hostmanager.service.ICHostManager.getInstance().getWearableStatus(deviceId);
        if (deviceInfo == null || deviceInfo.getDevicePlatformVersion() == null) {
            return "";
        }
        return deviceInfo.getDevicePlatformVersion();
    }

    /** Whether CMC is on for the connected watch. */
    public static boolean isEnabledWatchCMCService() {
        String deviceId = com.samsung.android.hostmanager.manager.WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceId);
    }

    /** The id of the connected watch, or null when none is connected. */
    public static String getConnectedGearID() {
        return com.samsung.android.hostmanager.service.IUHostManager.getInstance().getConnectedDeviceId();
    }

    /** The version of the connected watch's app packageName, null when the watch has no such app. */
    public static String getWGTOnlyVersion(String packageName, Context context) {
        com.samsung.android.hostmanager.manager.IPackageManager pm = PMUtils.getPMInstance(getConnectedGearID());
        return pm == null ? null : pm.getWGTOnlyVersionName(packageName);
    }

    /** Logs a phone number with all but its last four digits hidden. */
    public static void printPhoneNumber(String tag, String msg, String number) {
        String shown = number == null || number.length() <= 4 ? number : "****" + number.substring(number.length() - 4);
        Log.d(tag, msg + " : " + shown);
    }

    /**
     * The connected watch's folder under the app's files ("<id>/" with addSeparator), or "" when
     * no watch is connected.
     */
    public static String getAddressPath(Context context, boolean addSeparator) {
        String address = getConnectedGearID();
        if (address == null || address.isEmpty()) {
            return "";
        }
        return addSeparator ? address + java.io.File.separator : address;
    }

    /** The Bluetooth name that the watch gives itself. */
    public static String getOriginalBTName(String address) {
        return getBTName(address);
    }

    /** The name that the user gave the watch on the phone, or null when it has none. */
    public static String getConncectedBTAliasName(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        try {
            return adapter.getRemoteDevice(address).getAlias();
        } catch (SecurityException e) {
            Log.e(TAG, "getConncectedBTAliasName: " + e);
            return null;
        }
    }

    /** The watch's value of a feature, or null when the watch is unknown or lacks it. */
    public static String getSupportFeatureByDeviceInfo(com.samsung.android.hostmanager.aidl.DeviceInfo deviceInfo, String feature) {
        return deviceInfo == null ? null
                : com.samsung.android.hostmanager.status.StatusUtils.getReleasFeatureWearable(deviceInfo.getDeviceID(), feature);
    }

    /** Whether this app is the older watches' plugin (its package name says "gearoplugin"). */
    public static boolean isGearOPlugin(Context context) {
        return context.getPackageName().contains(com.samsung.android.hostmanager.constant.GlobalConst.GEAROPLUGIN);
    }

    /** The model name of the watch, as the connection kept it in bnr_deviceinfo. */
    public static String getGearModelName(String deviceId) {
        return getGearModelName();
    }

    /** Turns the screen on for a few seconds, as for a watch's request to show a phone screen. */
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isInteractive()) {
            pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "HostManager:wakeUpScreen").acquire(5000);
        }
    }

    /** Whether the phone has two SIM slots. */
    public static boolean hasTwoSim() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getActiveModemCount() > 1;
    }

    /**
     * Adds count to the watch's app rating count ("app_rating_count_pref"), keeps whether a user
     * action caused it, and tells the screens to think about asking for a rating.
     */
    public static void increaseAppRatingCount(String deviceId, int count, boolean impactAction) {
        Context context = HMApplication.getAppContext();
        String stored = com.samsung.android.hostmanager.utils.PrefUtils.getPreferenceWithFilename(context, deviceId, "app_rating_count_pref", "app_rating_count");
        int total = (stored == null || stored.isEmpty() ? 0 : Integer.parseInt(stored)) + count;
        com.samsung.android.hostmanager.utils.PrefUtils.setPreferenceWithFilename(context, deviceId, "app_rating_count_pref", "app_rating_count", String.valueOf(total));
        com.samsung.android.hostmanager.utils.PrefUtils.setPreferenceWithFilename(context, deviceId, "app_rating_count_pref", "impact_action_value", impactAction);
        com.samsung.android.hostmanager.utils.PrefUtils.setPreferenceWithFilename(context, deviceId, "app_rating_count_pref", "app_rating_last_counting_date",
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        android.content.Intent intent = new android.content.Intent("com.samsung.android.gearOplugin.APP_RATING_POP_UP");
        intent.putExtra("impact_action_value", impactAction);
        context.sendBroadcast(intent);
    }

    public static android.graphics.Bitmap getBitmapFromBytearray(byte[] data) {
        return data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Writes the bitmap to path: imageType 3 as JPEG, any other as PNG. */
    public static void saveImageFile(android.graphics.Bitmap bitmap, String path, int imageType) {
        if (bitmap == null) {
            Log.e(TAG, "saveImageFile - no image for " + path);
            return;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(imageType == 3 ? android.graphics.Bitmap.CompressFormat.JPEG
                    : android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            Log.e(TAG, "saveImageFile - " + e);
        }
    }

    /**
     * Whether the connected watch takes the new preset quick replies (templates_b3_new): the watches of the
     * platforms before 4.0 (Gear S2, S3) keep their own list (templates_b3_old_for_s3).
     */
    public static boolean isSupportNewQuickMessageList(Context context) {
        return compareGearOSVersion("4.0") >= SAME;
    }

    /** compareGearOSVersion's result when the watch's version equals the one given. */
    public static final int SAME = 0;

    /**
     * Compares the connected watch's platform version with version part by part: 1 when the
     * watch's is newer, SAME, or -1 when it is older, unknown or no number.
     */
    public static int compareGearOSVersion(String version) {
        String[] gear = getGearOSVersion(getConnectedGearID()).split("\\.");
        String[] other = version.split("\\.");
        try {
            for (int i = 0; i < Math.max(gear.length, other.length); i++) {
                int diff = Integer.compare(i < gear.length ? Integer.parseInt(gear[i]) : 0,
                        i < other.length ? Integer.parseInt(other[i]) : 0);
                if (diff != 0) {
                    return diff;
                }
            }
            return SAME;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the top activity of one of this app's tasks is the activity of that simple name. */
    public static boolean isActivityRunning(Context context, String activityName) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningTaskInfo task : am.getRunningTasks(10)) {
            if (task.topActivity != null && task.topActivity.getClassName().endsWith("." + activityName)) {
                return true;
            }
        }
        return false;
    }

    private static android.app.KeyguardManager.KeyguardLock sKeyguardLock;

    /**
     * Lifts a keyguard that has no secure lock, so that a screen that the watch asked for shows.
     * The keyguard comes back when the screen next turns off.
     */
    public static void dismissKeyGuard() {
        final Context context = HMApplication.getAppContext();
        android.app.KeyguardManager km = (android.app.KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        synchronized (CommonUtils.class) {
            if (km != null && km.isKeyguardLocked() && sKeyguardLock == null) {
                final android.app.KeyguardManager.KeyguardLock lock = km.newKeyguardLock(TAG);
                sKeyguardLock = lock;
                context.registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, android.content.Intent intent) {
                        synchronized (CommonUtils.class) {
                            lock.reenableKeyguard();
                            sKeyguardLock = null;
                        }
                        context.unregisterReceiver(this);
                    }
                }, new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF));
                lock.disableKeyguard();
            }
        }
    }

    public static void wakeUpScreenWithDismissKeyguard(Context context) {
        wakeUpScreen(context);
        dismissKeyGuard();
    }

    /** Whether the watch detects falls (its "support.falldetection" feature). */
    public static boolean isSupportFallDetectionFeature(String deviceId) {
        return com.samsung.android.hostmanager.status.StatusUtils.isSupportFeatureWearable(deviceId, "support.falldetection");
    }

    /**
     * The paired neckband headset (a Bluetooth device named "Circle") while a headset is connected,
     * or null.
     */
    public static android.bluetooth.BluetoothDevice checkNeckletConnected(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter == null || adapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET)
                    != android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                return null;
            }
            for (android.bluetooth.BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getName() != null && device.getName().contains("Circle")) {
                    return device;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "checkNeckletConnected: " + e);
        }
        return null;
    }

    /** Whether the connected watch is in ultra power saving mode. */
    public static boolean isUltraPowerSavingMode() {
        String deviceId = getConnectedGearID();
        return deviceId != null && com.samsung.android.hostmanager.service.ICHostManager.getInstance().isUltraPowerSavingMode(deviceId);
    }
}
