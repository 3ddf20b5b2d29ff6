package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

/**
 * Host manager events: whether the watch is worn (value 0 or 1 means worn).
 */
public class HMSAPEventHandler implements EventCallback {
    private static final String TAG = "HMSAPEventHandler";

    HMSAPEventHandler(Context context, Handler handler) {
    }

    @Override
    public void onReceivedEvent(Message msg) {
        Intent intent = (Intent) msg.obj;
        if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(intent.getAction())) {
            int state = intent.getIntExtra("value", 0);
            NSLog.d(TAG, "onReceivedEvent", "wear state: " + state);
            DeviceStatus.getInstance().setWatchWearStatus(state == 0 || state == 1);
        }
    }
}
