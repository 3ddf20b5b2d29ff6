package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;

/**
 * Listens, for the notification data repository, to the host manager's broadcasts about its
 * notification data (app list, history, settings), the watch's power saving mode and the watch's
 * app changes, and tells the repository which data changed.
 */
public class DataRepositoryReceiver extends BroadcastReceiver {
    private static final String TAG = "DataRepositoryReceiver";

    /** The host manager's notification app list was created or changed. */
    public static final String ACTION_APP_LIST_UPDATED = "com.samsung.android.hostmanager.notification.ACTION_APP_LIST_UPDATED";
    /** A notification reached the watch, so the recent and frequent apps changed. */
    public static final String ACTION_HISTORY_UPDATED = "com.samsung.android.hostmanager.notification.ACTION_HISTORY_UPDATED";
    /** A notification setting changed. */
    public static final String ACTION_SETTING_CHANGED = "com.samsung.android.hostmanager.notification.ACTION_SETTING_CHANGED";

    private static final String ACTION_UPS_MODE_ON = "com.samsung.android.gearoplugin.wearable.upsmode";
    private static final String ACTION_UPS_MODE_OFF = "com.samsung.android.gearoplugin.wearable.upsmode_off";
    private static final String[] NOTIFIED_ACTIONS = {
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR",
            "android.intent.action.GEAR_APP_ADDED",
            "android.intent.action.GEAR_APP_REMOVED",
            "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE"
    };

    private final Context context;
    private final DataRepositoryInterface listener;

    public DataRepositoryReceiver(Context context, DataRepositoryInterface listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_APP_LIST_UPDATED);
        filter.addAction(ACTION_HISTORY_UPDATED);
        filter.addAction(ACTION_SETTING_CHANGED);
        filter.addAction(ACTION_UPS_MODE_ON);
        filter.addAction(ACTION_UPS_MODE_OFF);
        for (String action : NOTIFIED_ACTIONS) {
            filter.addAction(action);
        }
        // The broadcasts come from this app itself, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, filter);
        }
    }

    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            NSLog.w(TAG, "unregisterReceiver", "not registered");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        NSLog.d(TAG, "onReceive", action);
        switch (action) {
            case ACTION_APP_LIST_UPDATED:
                listener.onAppListUpdated();
                break;
            case ACTION_HISTORY_UPDATED:
                listener.onHistoryUpdated();
                break;
            case ACTION_SETTING_CHANGED:
                listener.onSettingsUpdated();
                break;
            case ACTION_UPS_MODE_ON:
                listener.onPowerSavingModeUpdated(true);
                break;
            case ACTION_UPS_MODE_OFF:
                listener.onPowerSavingModeUpdated(false);
                break;
            default:
                listener.onNotified(action);
                break;
        }
    }
}
