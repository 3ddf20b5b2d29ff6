/*
 * Asks the system NotificationManager, through a reflective call to
 * semAreNotificationsEnabledForPackage, whether a package's notifications are enabled. It answers
 * true whenever no answer can be obtained.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.notificationmanager;

import android.content.Context;
import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libinterface.notificationmanager.NotificationManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class NotificationManager implements NotificationManagerInterface {
    @Override
    public boolean semAreNotificationsEnabledForPackage(Context context, int uid, String pkgName) {
        boolean enabled = true;
        try {
            // Only API 29 and above are queried; older releases keep the true default.
            if (Build.VERSION.SDK_INT > 28) {
                android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Arguments go in package-then-uid order. A null result fails unboxing and is
                    // caught below.
                    enabled = (boolean) ReflectUtil.callMethod(notificationManager, "semAreNotificationsEnabledForPackage", pkgName, uid);
                }
            }
        } catch (Exception | Error e) {
            // Any Exception or Error is printed and swallowed, leaving enabled true.
            e.printStackTrace();
        }
        return enabled;
    }
}
