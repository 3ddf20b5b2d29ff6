/*
 * Forwards six transfer, speech-to-text, version-check and kill-process actions to the
 * SAVoiceRecorderProviderImpl agent, obtained through SAAgentV2. Other actions are ignored.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAVoiceRecorderSAPServiceDataBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SAVoiceRecorderReceiver";

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, "onReceive : " +action);
        if ("intent.action.voice.memo.transfer.now".equals(action)
                || "intent.action.voice.memo.auto.transfer".equals(action)
                || "android.intent.action.STT_OPTION_CHANGED".equals(action)
                || "android.intent.action.VOICE_CONVERTING_COMPLETED".equals(action)
                || "android.intent.action.VERSION_CHECK_ACTION".equals(action)
                || "android.intent.action.KILL_PROCCESS_ACTION".equals(action)) {

            // The received intent itself is forwarded, extras included, once it is addressed to
            // the provider class.
            intent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));

            final Context mAppContext = context.getApplicationContext();
            // The call returns at once and the intent reaches onStartCommand later in the
            // callback; if the agent cannot be obtained, the intent is dropped after a log line.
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
