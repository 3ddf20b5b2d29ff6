/*
 * Wraps one NotificationApp record and answers two questions about it: whether another record
 * belongs to the same package group, and which workspace label its user id maps to. The group test
 * compares package names ignoring case, and also matches a package name against either record's
 * real package name.
 */
package com.samsung.android.gearoplugin.activity.notification.util.structure;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.NSLog;

public class App {
    private NotificationApp appData;

    public App(NotificationApp mapps) {
        appData = mapps;
    }

    public NotificationApp getAppData() {
        return appData;
    }

    /**
     * For example, a record whose real package name equals this record's package name, ignoring
     * case, counts as the same group even when the two package names differ.
     */
    public boolean isSameGroup(NotificationApp notificationApp) {
        return appData.getPackageName().equalsIgnoreCase(notificationApp.getPackageName()) ||
                appData.getPackageName().equalsIgnoreCase(notificationApp.getRealPackageName()) ||
                appData.getRealPackageName().equalsIgnoreCase(notificationApp.getPackageName());
    }

    public String getWorkspaceName(Context context) {
        String workspaceName = NotificationUtil.getWorkspaceName(context, appData.getUserId());
        // Only the exact workspace name "DUAL_APP" is replaced by a localized string resource; any
        // other name, including null or empty, is logged and returned unchanged.
        if ((!TextUtils.isEmpty(workspaceName)) && workspaceName.equals("DUAL_APP")) {
            workspaceName = context.getString(R.string.dual_messagner);
        }
        NSLog.v("App", "getWorkspaceName", NotificationUtil.emptyIfNull(workspaceName));
        return workspaceName;
    }
}
