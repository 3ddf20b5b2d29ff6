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
