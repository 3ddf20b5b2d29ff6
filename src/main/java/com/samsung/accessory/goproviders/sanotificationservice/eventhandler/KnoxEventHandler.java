package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

/**
 * Knox events: whether a user's notifications are to be sanitized before they reach the watch.
 */
public class KnoxEventHandler implements EventCallback {
    private static final String TAG = "KnoxEventHandler";

    KnoxEventHandler(Context context) {
    }

    @Override
    public void onReceivedEvent(Message msg) {
        Intent intent = (Intent) msg.obj;
        int userId = intent.getIntExtra("userid", 0);
        boolean sanitize = intent.getBooleanExtra("sanitize", false);
        NSLog.d(TAG, "onReceivedEvent", "user " + userId + " sanitize: " + sanitize);
        DeviceStatus.getInstance().setKnoxSanitizePolicy(userId, sanitize);
    }
}
