/*
 * Static helpers for the notification databases. They build an app-detail row from notification
 * app data and read the recent-install queue from shared preferences. They also test whether a
 * notification arrived within a second of the previous one, and convert Room entity arrays and
 * cursors into the list types used elsewhere. Each list-returning helper gives an empty list, not
 * null, when its input is null or empty.
 */
package com.samsung.android.hostmanager.notification.database.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSentOrBlockData;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetail;
import com.samsung.android.hostmanager.notification.database.history.receivedNotification.ReceivedNotificationHistory;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

public class NotificationDbUtil {

    private static final String TAG = "NotificationDbUtil";

    /**
     * Check if package is com.android.systemui or android
     *
     * @return true if so
     */
    public static boolean checkIgnoreCase(String packageName) {
        // The comparison ignores case, so "Android" also matches; a null packageName throws
        // NullPointerException.
        return packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("android");
    }

    /**
     * The mark flag becomes 1 or 0, the watch icon file name is kept only for a watch app and is
     * null otherwise, and the final argument is always 0.
     */
    public static NotificationAppDetail getContentValuesForInsertApp(NotificationApp notificationApp) {
        return new NotificationAppDetail(
                notificationApp.getAppType(),
                notificationApp.getPackageName(),
                notificationApp.getUserId(),
                notificationApp.getLabel(),
                notificationApp.getAppId(),
                notificationApp.getMaxByte(),
                notificationApp.getMark() ? 1 : 0,
                notificationApp.isWatchApp() ? notificationApp.getWatchAppIconFileName() : null,
                notificationApp.getLastUpdateTime(),
                notificationApp.getGreyOut(),
                0);
    }

    public static ArrayList<NotificationHistory> getInstalledAppsOnPreference(Context context) {
        ArrayList<NotificationHistory> listQueue = new ArrayList<>();
        // The queue is a JSON array under the key listQueue in the recent_installed_app
        // preferences, opened in multi-process mode so writes from another process are reread.
        SharedPreferences prefs = Utils.getEncryptionContext(context)
                .getSharedPreferences("recent_installed_app", Context.MODE_MULTI_PROCESS);

        String jsonString = prefs.getString("listQueue", null);
        // Gson returns null for a null string, so an absent key yields an empty list; each stored
        // entry keeps only user id, package name and timestamp.
        NotificationSentOrBlockData[] sentOrBlockData = new Gson().fromJson(jsonString, NotificationSentOrBlockData[].class);
        if (sentOrBlockData != null && (sentOrBlockData.length > 0)) {
            for (NotificationSentOrBlockData data : sentOrBlockData) {
                listQueue.add(new NotificationHistory(data.getUserId(), data.getPackageName(), data.getTimeStamp()));
            }
        }
        return listQueue;
    }

    @WorkerThread
    public static boolean checkInTimeNotification(long currentTime, ReceivedNotificationHistory previousNoti) {
        boolean isInTimeNotification = false;
        if (previousNoti != null) {
            // abs makes the check symmetric: with currentTime 5000, a previous timestamp of 4500
            // or 5500 gives 500 and counts as in time, while 3900 gives 1100 and doesn't; a null
            // previous record never counts.
            long diffTime = Math.abs(currentTime - previousNoti.getTimeStamp());
            NSLog.v(TAG, "checkInTimeNotification", "diffTime from previous message: " + diffTime);
            if (diffTime < 1000L) isInTimeNotification = true;
        }
        return isInTimeNotification;
    }

    // ReceivedNotificationHistory[] -> ArrayList<NotificationHistory>
    public static ArrayList<NotificationHistory> convertNotificationHistoryArrayList(ReceivedNotificationHistory[] errorApps) {
        ArrayList<NotificationHistory> errorAppsArrayList = new ArrayList<>();
        if (errorApps != null && (errorApps.length > 0)) {
            for (ReceivedNotificationHistory error : errorApps) {
                // All five fields, including the send flag and the reason, go into the
                // five-argument NotificationHistory.
                errorAppsArrayList.add(new NotificationHistory(
                        error.getUserId(),
                        error.getPackageName(),
                        error.isSend(),
                        error.getReason(),
                        error.getTimeStamp()));
            }
        }

        return errorAppsArrayList;
    }

    // RecentlyInstalledHistory[] -> ArrayList<NotificationHistory>
    public static ArrayList<NotificationHistory> convertNotificationHistoryArrayList(RecentlyInstalledHistory[] errorApps) {
        ArrayList<NotificationHistory> errorAppsArrayList = new ArrayList<>();
        if (errorApps != null && (errorApps.length > 0)) {
            for (RecentlyInstalledHistory error : errorApps) {
                errorAppsArrayList.add(new NotificationHistory(
                        error.getUserId(),
                        error.getPackageName(),
                        error.getTimeStamp()));
            }
        }

        return errorAppsArrayList;
    }

    public static ArrayList<MostFrequentApp> convertMostFrequentAppArrayList(Cursor cursor) {
        ArrayList<MostFrequentApp> apps = new ArrayList<>();
        // moveToFirst reads from the first row whatever the cursor's position; the cursor is not
        // closed here, so closing it stays with the caller.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    apps.add(convertReceivedNotificationCountByPackage(cursor));
                } while (cursor.moveToNext());
            }
        }
        return apps;
    }

    private static MostFrequentApp convertReceivedNotificationCountByPackage(Cursor cursor) {
        // Columns are looked up by name, so the caller's query must select userId, packageName and
        // a column literally named COUNT(*), as an unaliased GROUP BY count produces.
        return new MostFrequentApp(
                cursor.getInt(cursor.getColumnIndex("userId")),
                cursor.getString(cursor.getColumnIndex("packageName")),
                cursor.getInt(cursor.getColumnIndex("COUNT(*)")));
    }
}
