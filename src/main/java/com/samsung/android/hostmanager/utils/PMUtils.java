package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.WearablePackageManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers of the watch package manager.
 */
public class PMUtils {
    private static final Map<String, IPackageManager> sPackageManagers = new ConcurrentHashMap<>();

    /** The package manager of the connected watch deviceId, or null when it is not connected. */
    public static IPackageManager getPMInstance(String deviceId) {
        if (deviceId == null || WearableDeviceFactory.getInstance().getConnectedType(deviceId) == 0) {
            return null;
        }
        return sPackageManagers.computeIfAbsent(deviceId, WearablePackageManager::new);
    }

    /**
     * A watch app's version (x.y.z, as a watch app's version is written: y up to 255, z up to 65535) as the
     * one number that the store compares, which orders as the versions do: x * 10^8 + y * 10^5 + z. A
     * version that is not of that form is given back as it is ("" for none).
     */
    public static String changeWGTVersionFormat(String version) {
        if (version == null) {
            return "";
        }
        String[] parts = version.trim().split("\\.");
        long[] numbers = new long[3];
        if (parts.length > 3) {
            return version;
        }
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            return version;
        }
        return Long.toString(numbers[0] * 100000000L + numbers[1] * 100000L + numbers[2]);
    }

    /** Whether the manager's screens (this app's process) are in the foreground. */
    public static boolean isGMForegroundApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
