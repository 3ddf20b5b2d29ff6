/*
 * At device boot, obtains the provider agent through SAAgentV2 and starts it by handing it an
 * intent whose "command" extra is "start_mirroring". Other broadcast actions are ignored.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class BootCompletedReceiver extends BroadcastReceiver {
    final static String STR_BOOT_COMPLETE = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        Debug.logd(new Exception(), "intent.getAction() : " + action);

        if (STR_BOOT_COMPLETE.equals(action)) {
            // Built before the agent request so the asynchronous callback can capture it.
            final Intent intentProviderServiceImpl = new Intent(context, ProviderServiceImpl.class);
            intentProviderServiceImpl.putExtra("command", "start_mirroring");

            SAAgentV2.requestAgent(context.getApplicationContext(), ProviderServiceImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {

                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    Debug.logd(new Exception(), "onAgentAvailable()");
                    // start the service
                    ProviderServiceImpl providerService = (ProviderServiceImpl) agent;
                    // The agent is started by calling onStartCommand directly, with flags and
                    // startId both 0, not through the system.
                    providerService.onStartCommand(intentProviderServiceImpl, 0, 0);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Only logged; if the agent is unavailable, nothing is started and there is no
                    // retry.
                    Debug.logd(new Exception(), "onError");
                }
            });
        }
    }
}
