package com.samsung.android.fotaagent;

import com.samsung.android.fotaprovider.log.Log;

/**
 * The polling alarm of ProcessExtra went off: the update check runs.
 */
public class PollingTimeReceiver extends SafeBroadcastReceiver {
    @Override
    protected void handle() {
        Log.D("Receive broadcast message:" + action);
        if (FotaIntentInterface.INTENT_POLLING_TIME.equals(action)) {
            new ProcessFOTA().updateByCurrentStatus();
        }
    }
}
