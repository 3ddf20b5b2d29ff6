package com.samsung.android.hostmanager.notification.apps.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.notification.apps.NotificationUserReceiverInterface;
import com.samsung.android.hostmanager.notification.util.NSLog;

/**
 * Passes phone user (profile) additions, changes and removals to the app list.
 */
public class NotificationUserReceiver extends NotificationReceiver {
    private static final String TAG = "NotificationUserReceiver";
    private static final String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";

    private final NotificationUserReceiverInterface listener;

    public NotificationUserReceiver(Context context, NotificationUserReceiverInterface listener) {
        super(context);
        this.listener = listener;
    }

    public void registerReceiver(UserHandle handle, int userId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NSLog.i(TAG, "onReceive", action);
        if (Intent.ACTION_MANAGED_PROFILE_REMOVED.equals(action)) {
            UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER);
            listener.onUserRemoved(user != null ? UserHandleFactory.get().getIdentifier(user) : -1);
        } else if (action != null) {
            listener.onUserUpdated(intent.getIntExtra(EXTRA_USER_HANDLE, -1));
        }
    }
}
