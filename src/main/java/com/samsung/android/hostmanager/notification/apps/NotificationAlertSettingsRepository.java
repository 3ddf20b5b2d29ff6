package com.samsung.android.hostmanager.notification.apps;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAlertDetail;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each app's alert style on the watch (on/off, style, sound, vibration), one entry per package shared
 * by all users that have the app, kept in the NotificationAlertDetail table.
 */
class NotificationAlertSettingsRepository {
    private static final String TAG = "NotificationAlertSettingsRepository";

    private final Context context;
    private final NotificationHandler handler;
    private final HashMap<String, AlertSettings> alertSettingsMap = new HashMap<>();

    NotificationAlertSettingsRepository(Context context, NotificationHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    private static String key(NotificationApp app) {
        return app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
    }

    void loadDataFromDb() {
        handler.post(() -> {
            for (NotificationAlertDetail detail : handler.getAppDataBase().alertDetailDao().getAllDetailInformation()) {
                AlertSettings settings = new AlertSettings(detail.getPackageName(), detail.getAppIsOnOff() == 1,
                        detail.getSameAsPhoneAlert() == 1, detail.getAlertStyle(), detail.getSound(), detail.getVibration(), true);
                alertSettingsMap.put(detail.getPackageName(), settings);
            }
            NSLog.d(TAG, "loadDataFromDb", "size: " + alertSettingsMap.size());
        });
    }

    /** Makes sure every listed app has its entry, with each user that has it. */
    void checkAllAlertSettingsApps(List<NotificationApp> apps) {
        for (NotificationApp app : apps) {
            if (!app.isWatchApp()) {
                checkAlertSettings(app);
            }
        }
    }

    void checkAlertSettings(NotificationApp app) {
        String packageName = key(app);
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings == null) {
            settings = new AlertSettings(packageName);
            if (app.isVirtualApp()) {
                settings.setVirtualPackageName(app.getPackageName());
            }
            alertSettingsMap.put(packageName, settings);
            save(settings);
        }
        if (!settings.getInstalledUserList().contains(app.getUserId())) {
            settings.addInstalledUser(app.getUserId());
        }
    }

    AlertSettings getAlertSettings(NotificationApp app) {
        return alertSettingsMap.get(key(app));
    }

    ArrayList<AlertSettings> getAllAlertSettings() {
        // The watch's platform may be told after the entries are made or loaded from the table: the
        // alert style support follows it at each read.
        boolean supported = Utils.isSupportAlertSettingsFeature(context);
        for (AlertSettings settings : alertSettingsMap.values()) {
            settings.setSupportNotificationStyle(supported);
        }
        return new ArrayList<>(alertSettingsMap.values());
    }

    void removeUserId(NotificationApp app) {
        AlertSettings settings = getAlertSettings(app);
        if (settings != null) {
            settings.getInstalledUserList().remove(Integer.valueOf(app.getUserId()));
        }
    }

    void removeAlertSettings(NotificationApp app) {
        String packageName = key(app);
        if (alertSettingsMap.remove(packageName) != null) {
            handler.post(() -> handler.getAppDataBase().alertDetailDao().delete(packageName));
        }
    }

    void setAppIsOnOff(NotificationApp app, boolean isOn) {
        setAppIsOnOff(key(app), isOn);
    }

    void setAppIsOnOff(String packageName, boolean isOn) {
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings != null) {
            settings.setAppIsOnOff(isOn);
            saveAndSend(settings);
        }
    }

    void setNotificationStyleOnWatch(String packageName, boolean isOnWatch) {
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings != null) {
            settings.setNotificationStyleOnWatch(isOnWatch);
            saveAndSend(settings);
        }
    }

    void setAppAlertStyle(String packageName, int style) {
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings != null) {
            settings.setAlertStyle(style);
            saveAndSend(settings);
        }
    }

    void setAppAlertSound(String packageName, int sound) {
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings != null) {
            settings.setSound(sound);
            saveAndSend(settings);
        }
    }

    void setAppAlertVibration(String packageName, int vibration) {
        AlertSettings settings = alertSettingsMap.get(packageName);
        if (settings != null) {
            settings.setVibration(vibration);
            saveAndSend(settings);
        }
    }

    void sendAllAppAlertSettings() {
        for (AlertSettings settings : alertSettingsMap.values()) {
            BroadcastUtil.sendAlertSettingsMessage(handler.getDeviceId(), settings);
        }
    }

    void clear() {
        alertSettingsMap.clear();
    }

    private void saveAndSend(AlertSettings settings) {
        save(settings);
        BroadcastUtil.sendAlertSettingsMessage(handler.getDeviceId(), settings);
    }

    private void save(AlertSettings settings) {
        NotificationAlertDetail detail = new NotificationAlertDetail(settings);
        handler.post(() -> handler.getAppDataBase().alertDetailDao().insert(detail));
    }
}
