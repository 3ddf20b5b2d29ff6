package com.samsung.android.gearoplugin.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.service.Util.NotificationMgr;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers of the payment plug-in's install and update: installed payment apps, the download folder,
 * the ids sent to the store, and the update notification and schedule.
 */
public class GearPayUpdateUtils {
    private static final String TAG = "GearPayUpdateUtils";
    public static final String ACTION_ALTERNATIVE_CA_UPDATE = "ACTION_ALTERNATIVE_CA_UPDATE";
    private static final String[] MOBILE_PAY_APPS = {"com.samsung.android.spay", "com.samsung.android.spaylite"};

    /** The phone's payment apps that are installed. */
    public static ArrayList<String> getExistMobileApps(Context context) {
        ArrayList<String> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String name : MOBILE_PAY_APPS) {
            try {
                pm.getPackageInfo(name, 0);
                apps.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                Log.v(TAG, name + " not installed");
            }
        }
        return apps;
    }

    /** The major version of a version code (its leading digits before the last seven), 0 when none. */
    public static int getForceUpdateVersion(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return 0;
        }
        try {
            return (int) (Long.parseLong(versionCode.trim()) / 10000000L);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void cancelAlternativeCAUpdateSchedule(Context context) {
        Intent intent = new Intent(context, GearPayPluginService.class).setAction(ACTION_ALTERNATIVE_CA_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static void cancelAppUpdateNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationMgr.NOTI_APP_UPDATE);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static File getDownloadingFolder(Context context) {
        return new File(context.getFilesDir(), "downloading");
    }

    public static File getFileCAAPK(Context context) {
        return new File(getDownloadingFolder(context), "ca.apk");
    }

    public static String getPrimaryUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No second id is kept on this phone. */
    public static String getSecondaryUniqueId(Context context) {
        return "";
    }

    public static String getAbiType() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
    }

    public static String getSystemId() {
        return Build.ID;
    }
}
