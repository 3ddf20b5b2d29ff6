package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Intent;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.android.hostmanager.HMApplication;

/**
 * Notifications that apps announce by intent rather than in the status bar: recorded in the
 * notification history.
 */
public class IntentNotiEventHandler implements EventCallback {
    private static final String TAG = "IntentNotiEventHandler";

    @Override
    public void onReceivedEvent(Message msg) {
        Intent intent = (Intent) msg.obj;
        String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        long time = intent.getLongExtra("NOTIFICATION_TIME", System.currentTimeMillis());
        NSLog.d(TAG, "onReceivedEvent", "package: " + packageName);
        if (packageName != null) {
            NotiUtil.insertNotificationHistoryData(HMApplication.getAppContext(), 0, packageName, time);
        }
    }
}
