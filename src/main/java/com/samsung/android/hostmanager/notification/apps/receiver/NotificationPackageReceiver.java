package com.samsung.android.hostmanager.notification.apps.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.telecom.TelecomManager;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.apps.NotificationPackageReceiverInterface;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

/**
 * Passes a user's phone app installs and removals, watch app installs and removals, and default
 * dialer changes to the app list.
 */
public class NotificationPackageReceiver extends NotificationReceiver {
    private static final String TAG = "NotificationPackageReceiver";
    public static final String ACTION_GEAR_APP_ADDED = "android.intent.action.GEAR_APP_ADDED";
    public static final String ACTION_GEAR_APP_REMOVED = "android.intent.action.GEAR_APP_REMOVED";

    private final NotificationPackageReceiverInterface listener;
    private int userId;

    public NotificationPackageReceiver(Context context, NotificationPackageReceiverInterface listener) {
        super(context);
        this.listener = listener;
    }

    public void registerReceiver(UserHandle handle, int userId) {
        this.userId = userId;
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(this, packageFilter);
        if (userId == 0) {
            IntentFilter filter = new IntentFilter(ACTION_GEAR_APP_ADDED);
            filter.addAction(ACTION_GEAR_APP_REMOVED);
            filter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
            // Watch app installs are broadcast by this app itself; below Android 13 only senders holding the host
            // manager permission (this app, the system) reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || Utils.isAppUpdating(intent)) {
            return;
        }
        NSLog.i(TAG, "onReceive", action);
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : intent.getStringExtra("packageName");
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                listener.onPackageAdded(new NotificationApp(userId, packageName, PackageUtil.getPackageLabel(context, packageName)), action);
                break;
            case ACTION_GEAR_APP_ADDED:
                listener.onPackageAdded(new NotificationApp(packageName, intent.getStringExtra("label"),
                        NotificationApp.MAX_BYTE_WATCH_APP, intent.getStringExtra("imageName")), action);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
            case ACTION_GEAR_APP_REMOVED:
                listener.onPackageRemoved(userId, packageName, action);
                break;
            case TelecomManager.ACTION_DEFAULT_DIALER_CHANGED:
                listener.onChangedDefaultDialerPackage(intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
                break;
        }
    }
}
