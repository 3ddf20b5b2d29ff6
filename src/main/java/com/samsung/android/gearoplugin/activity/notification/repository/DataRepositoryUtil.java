/*
 * Static helpers that turn raw host-manager data into the AppData lists DataRepository publishes.
 * One helper fetches and filters the installed app list, two build recent and frequent lists by
 * matching package names against the all-apps list, and one attaches AlertSettings. The recent and
 * frequent builders merge duplicate packages into a single entry, keeping the latest timestamp or
 * the summed count, and they keep the order in which each package first appears.
 */
package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.FrequentAppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.RecentAppData;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;

import java.util.ArrayList;
import java.util.Iterator;

class DataRepositoryUtil {

    private static final String TAG = "DataRepositoryUtil";


    /**
     * Linear, case-insensitive search in which the first match wins; a null or empty list returns
     * null.
     */
    private static AlertSettings findAlertSettings(ArrayList<AlertSettings> alertSettings, String packageName) {
        if (alertSettings != null && alertSettings.size() > 0) {
            for (AlertSettings item : alertSettings) {
                if (item.getPackageName().equalsIgnoreCase(packageName)) {
                    return item;
                }
            }
        }

        return null;
    }

    static ArrayList<NotificationApp> loadOriginalAllAppsData(Context context, String deviceId, NSHostManager nsHostManager) {
        ArrayList<NotificationApp> apps = new ArrayList<>();

        ArrayList<NotificationApp> installedData = (ArrayList<NotificationApp>) nsHostManager.getNotificationList(deviceId, 15, true);
        if (installedData != null && installedData.size() > 0) {
            // Invisible apps are removed through the iterator, which avoids a
            // ConcurrentModificationException while filtering in place.
            Iterator<NotificationApp> iterator = installedData.iterator();
            while (iterator.hasNext()) {
                NotificationApp app = iterator.next();
                if (PredefineAppUtil.isInvisibleApp(app.getPackageName())) {
                    iterator.remove();
                }
            }
            apps.addAll(installedData);
        }

        // When the host returns null or nothing, apps stays empty, and a count of 0 is logged and
        // returned.
        int selectedApps = NotificationUtil.getMarkedAppCount(apps);
        NSLog.d(TAG, "loadOriginalAllAppsData", "selected/total:" + selectedApps + "/" + apps.size());
        NotificationLoggingUtils.saveSALogForAppsToSelectStatus(context, selectedApps);
        return apps;
    }

    /**
     * Builds one RecentAppData per matched package from the history entries; history entries with
     * no match in source are dropped. An empty or null source always gives an empty list.
     */
    static ArrayList<AppData> makeHistoryAppsData(Context context, ArrayList<AppData> source, ArrayList<NotificationHistory> history) {
        ArrayList<AppData> data = new ArrayList<>();
        if (source == null || source.size() == 0) {
            NSLog.e(TAG, "makeHistoryAppsData", "allAppsData data is null.");
            return data;
        }

        if (history != null && history.size() > 0) {
            for(NotificationHistory h : history) {
                String pkgName = h.getPackageName();
                // If the history package has no direct match, it is remapped through
                // checkEmailPackageName and looked up again. An empty remapped name leaves sameApp
                // null, and the entry is skipped.
                AppData sameApp = NotificationUtil.hasSameAppData(source, pkgName);
                if (sameApp == null) {
                    pkgName = NotificationUtil.checkEmailPackageName(context, pkgName);
                    if (!TextUtils.isEmpty(pkgName)) {
                        sameApp = NotificationUtil.hasSameAppData(source, pkgName);
                    }
                }

                if (sameApp != null) {
                    // Deduplication uses the name after any remapping. The cast holds because only
                    // RecentAppData entries are added to data.
                    RecentAppData findData = (RecentAppData) NotificationUtil.hasSameAppData(data, pkgName);
                    if (findData != null) {
                        // The latest time is kept: entries at 100 and 250 for one package give a
                        // single entry with 250.
                        if (h.getTimestamp() > findData.getTimeStamp()) {
                            findData.setTimeStamp(h.getTimestamp());
                        }
                        continue;
                    }

                    RecentAppData app = new RecentAppData(h.getTimestamp());
                    // All Apps of the matched group are copied, so a grouped entry keeps every
                    // member rather than only its primary App.
                    for(App item : sameApp.getApps()) {
                        app.addApp(item);
                    }
                    if (sameApp.hasAlertSettings()) {
                        app.setAlertSettings(sameApp.getAlertSettings());
                    }
                    data.add(app);
                }
            }
        }

        return data;
    }

    /**
     * Same matching as makeHistoryAppsData but without the email-name fallback. For example,
     * counts of 3 and 4 for one package add up to 7 on a single FrequentAppData.
     */
    static ArrayList<AppData> makeFrequentAppsData(ArrayList<AppData> source, ArrayList<MostFrequentApp> frequent) {
        ArrayList<AppData> data = new ArrayList<>();

        if (source == null || source.size() == 0) {
            NSLog.e(TAG, "makeFrequentAppsData", "allAppsData data is null.");
            return data;
        }

        if (frequent != null && frequent.size() > 0) {
            for(MostFrequentApp f : frequent) {
                AppData sameApp = NotificationUtil.hasSameAppData(source, f.getPackageName());
                if (sameApp != null) {
                    FrequentAppData findData = (FrequentAppData) NotificationUtil.hasSameAppData(data, f.getPackageName());
                    if (findData != null) {
                        findData.addReceiveCount(f.getReceivedTotalCount());
                        continue;
                    }

                    FrequentAppData app = new FrequentAppData(f.getReceivedTotalCount());
                    for(App item : sameApp.getApps()) {
                        app.addApp(item);
                    }
                    if (sameApp.hasAlertSettings()) {
                        app.setAlertSettings(sameApp.getAlertSettings());
                    }
                    data.add(app);
                }
            }
        }

        return data;
    }

    /**
     * Virtual apps are matched by their real package name. Entries with no match keep any alert
     * settings they already had, and targetData must not be null.
     */
    static void applyAlertSettings(ArrayList<AppData> targetData, ArrayList<AlertSettings> alertSettingsData) {
        for(AppData item : targetData) {
            NotificationApp app = item.getApp().getAppData();
            AlertSettings foundData = findAlertSettings(alertSettingsData, (app.isVirtualApp()) ? app.getRealPackageName() : app.getPackageName());
            if (foundData != null) {
                item.setAlertSettings(foundData);
            }
        }
    }
}
