/*
 * Groups one or more App entries under a category, kept in ascending user-id order, with the first
 * entry standing for the group's package name, label and equality. Alert settings, a search
 * keyword and a stored view-block reason are attached through setters. getViewEnabled lets
 * grey-out and phone-side notification settings override the stored reason. At least one App must
 * be added before calling getApp, getPackageName, getLabel, getViewEnabled, equals or hashCode,
 * since they index the first entry.
 */
package com.samsung.android.gearoplugin.activity.notification.util.structure;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppData {
    private ArrayList<App> apps;
    private AlertSettings alertSettings;
    private NotificationConstants.AppCategory appCategory;
    private String searchKeyword;
    /**
     * Starts as UNBLOCKED; getViewEnabled returns it only when no grey-out or phone-side block
     * applies.
     */
    private NotificationConstants.ViewBlockReason isViewEnabled;

    public AppData(NotificationConstants.AppCategory category) {
        this(category, null);
    }

    public AppData(NotificationConstants.AppCategory category, App app) {
        appCategory = category;
        apps = new ArrayList<>();
        if (app != null)
            apps.add(app);
        isViewEnabled = NotificationConstants.ViewBlockReason.UNBLOCKED;
    }

    public NotificationConstants.AppCategory getAppCategory() {
        return appCategory;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void addApp(App app) {
        if (app != null) {
            apps.add(app);
            // Sorting after every add keeps the lowest user id first, so getApp, getPackageName
            // and getLabel read that user's entry.
            sortApps();
        }
    }

    private void sortApps() {
        // Sorts ascending by user id through subtraction; when either side has no NotificationApp,
        // the comparator returns 1 whichever order the pair is given in.
        Collections.sort(apps, (o1, o2) -> {
            if (o1.getAppData() != null && o2.getAppData() != null)
                return o1.getAppData().getUserId() - o2.getAppData().getUserId();
            else
                return 1;
        });
    }


    public AlertSettings getAlertSettings() {
        return alertSettings;
    }

    public void setAlertSettings(AlertSettings settings) {
        alertSettings = settings;
    }

    public String getSearchKeyword() {
        return NotificationUtil.emptyIfNull(searchKeyword);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setViewEnabled(NotificationConstants.ViewBlockReason enabled) {
        isViewEnabled = enabled;
    }

    /**
     * Checks run in a fixed order. Grey-out on the first entry comes first: it gives
     * CMC_MODE_ENABLED when CMC mode is on, CMC_MODE_DISABLED when the connection type is 2, and
     * NUMBER_SYNC_ENABLED otherwise. Phone-side blocking is checked next, and the stored reason is
     * returned last.
     */
    public NotificationConstants.ViewBlockReason getViewEnabled(Context context) {
        NotificationApp appData = getApp().getAppData();
        if (appData.getGreyOut()) {
            if (NotificationUtil.isCmcModeEnabled(context))
                return NotificationConstants.ViewBlockReason.CMC_MODE_ENABLED;
            else if (NotificationUtil.getConnectionType(context) == 2)
                return NotificationConstants.ViewBlockReason.CMC_MODE_DISABLED;
            else
                return NotificationConstants.ViewBlockReason.NUMBER_SYNC_ENABLED;
        }
        // With several user entries the group is blocked only when every entry is disabled in
        // phone settings; with a single entry only that one is checked.
        if (hasMultiUserPackages()) {
            if (checkAllAppsBlocked(context))
                return NotificationConstants.ViewBlockReason.BLOCKED_ON_PHONE;
        } else {
            if (!Utils.isNotificationEnabledFromSettings(context, appData))
                return NotificationConstants.ViewBlockReason.BLOCKED_ON_PHONE;
        }
        return isViewEnabled;
    }

    public App getApp() {
        return apps.get(0);
    }

    public String getPackageName() {
        return getApp().getAppData().getPackageName();
    }


    public String getLabel() {
        return getApp().getAppData().getLabel();
    }

    public boolean getMark() {
        for (App app : apps) {
            if (app.getAppData().getMark())
                return true;
        }
        return false;
    }

    /** Whether this entry holds at least one app (getApp reads the first). */
    public boolean hasApp() {
        return !apps.isEmpty();
    }

    public boolean hasMultiUserPackages() {
        return apps.size() > 1;
    }

    public boolean isWatchApp() {
        // A group with several entries never counts as a watch app, even if each entry reports
        // isWatchApp.
        if (apps.size() == 1)
            return apps.get(0).getAppData().isWatchApp();
        else
            return false;
    }

    public boolean hasAlertSettings() {
        return getAlertSettings() != null;
    }

    public boolean hasSecondPage() {
        // True when alert settings exist and either the app is installed for more than one user,
        // or DataRepository reports a watch above Tizen 5.5 whose settings support notification
        // style.
        return getAlertSettings() != null &&
                (getAlertSettings().getInstalledUserCount() > 1 || (DataRepository.getInstance().isOverTizen5point5() && getAlertSettings().isSupportNotificationStyle()));
    }

    public boolean isNeedShowAppIsOnOffStatus() {
        return getAlertSettings() != null && getAlertSettings().getInstalledUserCount() > 1;
    }

    /**
     * An empty list returns true, since no entry is enabled.
     */
    public boolean checkAllAppsBlocked(Context context) {
        for (App app : apps) {
            if (Utils.isNotificationEnabledFromSettings(context, app.getAppData()))
                return false;
        }
        return true;
    }

    /**
     * The inverse of getMark: true when no entry is marked, which includes an empty list.
     */
    public boolean isAllAppsMarkedFalse() {
        for (App app : apps) {
            if (app.getAppData().getMark())
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppData) {
            AppData appData = (AppData) obj;
            // Only the first entry's package name is compared, ignoring case, so groups in
            // different categories or with different user entries are equal if they share a
            // package.
            return this.getPackageName().equalsIgnoreCase(appData.getPackageName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT makes the hash follow the case-insensitive package
        // comparison in equals.
        return getPackageName().toLowerCase(Locale.ROOT).hashCode();
    }
}
