/*
 * Dispatches on the inherited broadcast action, but only after reading the registration state from
 * the database; an unregistered device only logs, whatever the action.
 */
package com.samsung.android.fotaagent;

import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Updates the push id when the push token is refreshed, and checks for an update when the push
 * handler relays an FCM message, but only if the device is registered.
 */
public class PushTokenRefreshReceiver extends SafeBroadcastReceiver {
    @Override
    protected void handle() {
        Log.D("Receive broadcast message:" + action);
        if (!FotaProviderState.isDeviceRegisteredDB()) {
            Log.I("Device is not registered...");
            // String.valueOf turns a null action into the text "null", so the switch never throws
            // and a null action falls to default.
            switch (String.valueOf(action)) {
                case FotaIntentFromGearModule.INTENT_FORCE_REFRESH_PUSH_TOKEN:
                case FotaIntentFromGearModule.INTENT_ALL_PUSH_TOKEN_REFRESH:
                    Log.I("FCM push token is replaced but device is not registered, so ignored");
                    break;
                // An FCM relay message lands here when unregistered, since that case is listed
                // only in the registered branch.
                default:
                    Log.W("not acceptable intent, do nothing");
            }
        } else {
            Log.I("Device is registered...");
            switch (String.valueOf(action)) {
                // Fall-through: both token actions reach the same push id update.
                case FotaIntentFromGearModule.INTENT_FORCE_REFRESH_PUSH_TOKEN:
                case FotaIntentFromGearModule.INTENT_ALL_PUSH_TOKEN_REFRESH:
                    Log.I("FCM push token is replaced, so update push id");
                    new ProcessRegister().updatePushId();
                    break;
                // Reached only after the registration check, so an FCM push never starts an update
                // check on an unregistered device.
                case FotaIntentFromGearModule.INTENT_FCM_PUSH_BY_PUSH_HANDLER:
                    Log.I("FCM push is received, so check update");
                    new ProcessFOTA().updateByCurrentStatus();
                    break;
                default:
                    Log.W("not acceptable intent, do nothing");
            }
        }
    }
}
