package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.BroadcastUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;

/**
 * Process-wide singleton. The context passed on the first call is kept for the instance's
 * lifetime, and later contexts are ignored.
 */
public class NotiPermissionManager {
    private static final String TAG = "NotiPermissionManager";
    private static NotiPermissionManager mInstance;
    private Context mContext;

    public static NotiPermissionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotiPermissionManager(context);
        }
        return mInstance;
    }

    private NotiPermissionManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only runs where CommonUtil.isSamsungDevice() holds and the API level is 26 or lower. It
     * appends this listener's name to the colon-separated secure setting and keeps the existing
     * entries. Returns true once the write is issued.
     */
    boolean recoveryNLSPermissionOnSamsungDevice() {
        if (!CommonUtil.isSamsungDevice() || Build.VERSION.SDK_INT > 26) {
            return false;
        }
        String flatten = NotificationPermissionUtil.getNotificationListenerName(this.mContext);
        String notifListeners = Settings.Secure.getString(this.mContext.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        NSLog.d(TAG, "recoveryNLSPermissionOnSamsungDevice - samsung device (API Level <= 26)");
        if (!TextUtils.isEmpty(notifListeners)) {
            flatten = notifListeners + ":" + flatten;
        }
        Settings.Secure.putString(this.mContext.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), flatten);
        return true;
    }

    private void recoveryThroughPackageManager() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 5000 ms, an unbound listener gets its component toggled. A bound one
                // pushes its active notifications instead.
                NSLog.d(NotiPermissionManager.TAG, "recoveryThroughPackageManager", "postDelayed() in 5000ms, start NLS");
                NotificationListener listener = NotificationListenerStorage.getInstance().getNotificationListener();
                if (listener == null) {
                    NSLog.d(NotiPermissionManager.TAG, "recoveryThroughPackageManager", "listener is null");
                    ComponentName componentName = new ComponentName(NotiPermissionManager.this.mContext.getApplicationContext(), NotificationListener.class);
                    PackageManager pm = NotiPermissionManager.this.mContext.getApplicationContext().getPackageManager();
                    // Toggle the listener component off and on to make the framework bind it again
                    pm.setComponentEnabledSetting(componentName, 2, 1);
                    pm.setComponentEnabledSetting(componentName, 1, 1);
                    NSLog.d(NotiPermissionManager.TAG, "recoveryThroughPackageManager", "request NLSService : PackageManager.DONT_KILL_APP");
                    return;
                }
                NotiPermissionManager.this.sendSbnObject(NotiPermissionManager.this.mContext, listener.getActiveNotifications());
            }
        }, 5000);
    }

    /**
     * A SecurityException is logged and swallowed, so the caller carries on.
     */
    void sendSbnObject(Context context, StatusBarNotification[] sbnData) {
        try {
            NSLog.d(TAG, "sendSbnObject", "send ACTION_SEND_SBN_OBJECT");
            BroadcastUtil.sendSbnObject(context, sbnData);
        } catch (SecurityException ex) {
            NSLog.e(TAG, "sendSbnObject", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Stores the bound state in preferences before any recovery. Any exception here is only
     * logged.
     */
    public void checkAndRecoveryPermission() {
        NSLog.d(TAG, "checkAndRecoveryPermission", ">>> Enter <<<");
        NotificationListener nls = NotificationListenerStorage.getInstance().getNotificationListener();
        try {
            if (nls == null) {
                NSLog.d(TAG, "checkAndRecoveryPermission", "NLS was not bound from framework");
                SharedPreferenceUtil.setNotificationListenerState(this.mContext, false);
                if (NotificationPermissionUtil.hasNotificationAccessPermission(this.mContext)) {
                    NSLog.d(TAG, "checkAndRecoveryPermission", "something is big error. permission - O / binding - X");
                    // requestRebind exists from API 24. The delayed package-manager recovery still
                    // follows it either way.
                    if (Build.VERSION.SDK_INT >= 24) {
                        NSLog.d(TAG, "checkAndRecoveryPermission", "try rebind first");
                        NotificationListener.requestRebind(NotificationPermissionUtil.getComponentName(this.mContext));
                    }
                    NSLog.d(TAG, "checkAndRecoveryPermission", "try request ");
                    recoveryThroughPackageManager();
                } else {
                    NSLog.d(TAG, "checkAndRecoveryPermission", "plugin did not get permission");
                    // Delayed recovery runs only when the setting write was attempted.
                    if (recoveryNLSPermissionOnSamsungDevice()) {
                        NSLog.d(TAG, "checkAndRecoveryPermission", "success to recovery NLS permission automatically");
                        recoveryThroughPackageManager();
                    }
                }
            } else {
                SharedPreferenceUtil.setNotificationListenerState(this.mContext, true);
                NSLog.d(TAG, "checkAndRecoveryPermission", "permission - O / binding - O");
                sendSbnObject(this.mContext, nls.getActiveNotifications());
            }
        } catch (Exception e) {
            NSLog.d(TAG, "checkAndRecoveryPermission", e.toString());
        }
    }
}
