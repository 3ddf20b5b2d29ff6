/*
 * Forwards the voice-converting-finished broadcast, extras included, to the
 * SAVoiceRecorderProviderImpl agent obtained through SAAgentV2; other actions are ignored.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SAVoiceRecorderReceiver";

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, "onReceive : " + action);
        if ("android.intent.action.VOICE_CONVERTING_FINISHED".equals(action)) {
            intent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));

            final Context mAppContext = context.getApplicationContext();
            // The agent arrives asynchronously; on error, only a log line is written and the
            // intent is not delivered.
            SAAgentV2.requestAgent(mAppContext, SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    ((SAVoiceRecorderProviderImpl)agent).onStartCommand(intent);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.i(TAG, "ERROR _____");
                }
            });
        }
    }
}
