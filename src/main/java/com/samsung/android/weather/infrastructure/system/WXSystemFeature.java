package com.samsung.android.weather.infrastructure.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the device and its installed weather apps are.
 */
public class WXSystemFeature {
    public static final String WEATHER_APP_PACKAGE = "com.samsung.android.weather";

    /** Older weather apps, by package, with the forecast provider each one used. */
    public static final Map<String, String> LEGACY_PACKAGES = new LinkedHashMap<>();

    static {
        LEGACY_PACKAGES.put("com.sec.android.widgetapp.ap.accuweatherdaemon", "ACC");
    }

    private WXSystemFeature() {
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the phone's own weather app (not the older daemon app) is installed. */
    public static boolean isWeatherAppExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEATHER_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** True on devices with the vendor's platform layer. */
    public static boolean isSepDevice(Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }

    /** True on devices with the lite edition of the vendor's platform layer. */
    public static boolean isSepLiteDevice(Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
    }

    public static int getSepVersion() {
        return WXBuildInterface.get().getSemInt();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The name of the process that runs this code. */
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
