package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;

import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Follows the Wi-Fi display (screen mirroring) state: when it turns connected the agent gets
 * SCM_CONNECTED, when it ends WFD_DISCONNECTED. Wi-Fi Direct peer and state changes are only
 * logged.
 */
public class DisplayDeviceListReceiver extends BroadcastReceiver {
    private static final String PREFIX = "com.samsung.accessory.saproviders.sacameracontrolprovider.";
    private boolean mConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Debug.logd(new Exception(), "intent.getAction() : " + action);
        if (!"android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED".equals(action)
                && !"com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE".equals(action)) {
            return;
        }
        final boolean connected = WifiDisplayCtrl.getActiveDisplayState((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)) == 2;
        if (connected == mConnected) {
            return;
        }
        mConnected = connected;
        final Intent command = new Intent(PREFIX + (connected ? "SCM_CONNECTED" : "WFD_DISCONNECTED"));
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
