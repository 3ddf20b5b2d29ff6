/*
 * Starts the email provider agent when any broadcast arrives, using the application context. On
 * devices where SAEmailNotiLogs.DEBUG is false it only logs and returns.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAEmailConnectionBroadcastReceiver extends BroadcastReceiver {
    private static SAAgentV2.RequestAgentCallback mAgentCallback;

    static {
        // Both callback methods are empty, so neither success nor error of the agent request is
        // acted on here.
        mAgentCallback = new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onAgentAvailable(SAAgentV2 agent) {

            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // DEBUG mirrors SAEmailConfig.isSamsungDevice, so this check is the device test, not a
        // debug switch.
        if(!SAEmailNotiLogs.DEBUG) {
            SAEmailNotiLogs.LogI("SAEmailConnection", "Gear Email Service is not started as this is not samsung device");
            return;
        }
        Context app = context.getApplicationContext();
        SAAgentV2.requestAgent(app, SAEmailProviderImpl.class.getName(), mAgentCallback);
    }
}
