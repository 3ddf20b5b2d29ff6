package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Hands the phone camera app's start and stop to the agent, which tells the watch.
 */
public class CameraStartStopReceiver extends BroadcastReceiver {
    static final String ACTION_CAMERA_START = "com.sec.android.app.camera.ACTION_CAMERA_START";
    static final String ACTION_CAMERA_STOP = "com.sec.android.app.camera.ACTION_CAMERA_STOP";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Debug.logd(new Exception(), "intent.getAction() : " + action);
        final Intent command;
        if (ACTION_CAMERA_START.equals(action)) {
            command = new Intent("com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STARTED");
        } else if (ACTION_CAMERA_STOP.equals(action)) {
            command = new Intent("com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STOPPED");
        } else {
            return;
        }
        SAAgentV2.requestAgent(context.getApplicationContext(), ProviderServiceImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        ((ProviderServiceImpl) agent).onStartCommand(command, 0, 0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Debug.logd(new Exception(), "onError");
                    }
                });
    }
}
