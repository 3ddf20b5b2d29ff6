/*
 * Sends a capability request toward the wearable. It builds an Intent carrying the request action
 * and the capability string obtained for that action, then hands the Intent to the strategy chosen
 * by a new action context. The strategy first executes the Intent with the application context and
 * then forwards it to the provider.
 */
package com.samsung.accessory.goproviders.shealthproviders.capability;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.sync.CapabilitySyncConnector;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class ManagerToDeviceCapability {
    private static final String TAG = "SHealth_Provider - ManagerToDeviceCapability";

    public void sendRequestCapability() {
        String type = "com.samsung.shealth.REQUEST_CAPABILITY";
        sendDataToWearable(type, CapabilitySyncConnector.getWdWmCapability(type));
    }

    private void sendDataToWearable(String cmd, String capabilityInfo) {
        WLOG.i(TAG, "[CAPA_FLOW] sendDataToWearable() : CapabilityInfo = " + capabilityInfo);
        Intent intent = new Intent(cmd);
        intent.putExtra("CAPABILITY_INFO", capabilityInfo);
        HealthServiceMessageActionContext context = new HealthServiceMessageActionContext();
        context.createStrategy();
        // createStrategy may leave actionStrategy null; in that case nothing is sent and the
        // caller is not told.
        if (context.actionStrategy != null) {
            context.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
            // sendMessageToProvider takes no arguments, so it works from whatever state execute
            // left in the strategy; execute must come first.
            context.actionStrategy.sendMessageToProvider();
        }
    }
}
