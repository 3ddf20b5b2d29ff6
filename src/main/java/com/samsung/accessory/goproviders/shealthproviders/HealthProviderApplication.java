/*
 * Starts the provider by registering the broadcast receiver, creating the device status monitor,
 * and then posting a message to a Handler. When that message is handled, it asks the agent manager
 * to request its agent. Because the request goes through the message queue, it runs after init
 * returns rather than inside it.
 */
package com.samsung.accessory.goproviders.shealthproviders;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.HealthProviderReceiver;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

public class HealthProviderApplication {
    private static final String TAG = "SHealth_Provider - HealthProviderApplication";
    private static HealthProviderHandler healthProviderHandler;

    public static void init() {
        WLOG.i(TAG, "init_start");
        HealthProviderReceiver.registerBroadcast();
        // Called only so that the monitor instance gets created; the returned instance is not
        // kept.
        DeviceStatusMonitorInternal.getInstance();
        sendMessageAfterOnCreate();
        WLOG.i(TAG, "init_end");
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that calls init. Every message it gets triggers the agent request, whatever the message
     * holds.
     */
    private static class HealthProviderHandler extends Handler {
        private HealthProviderHandler() {
        }

        public void handleMessage(Message msg) {
            HealthSAgentManager.getInstance().requestAgent();
        }
    }

    private static void sendMessageAfterOnCreate() {
        healthProviderHandler = new HealthProviderHandler();
        healthProviderHandler.sendEmptyMessage(0);
    }
}
