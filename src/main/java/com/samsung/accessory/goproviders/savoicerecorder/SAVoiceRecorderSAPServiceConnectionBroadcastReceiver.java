/*
 * Handles accessory attach, detach and restore broadcasts, plus the start action that the
 * finished-file notification sends on tap. Detach stops the provider service. Restore and start
 * ask SAAgentV2 for the SAVoiceRecorderProviderImpl agent and pass it an intent carrying the same
 * action.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAVoiceRecorderSAPServiceConnectionBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SAVoiceRecorderReceiver";

    public static final String SAP_ACTION_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String SAP_ACTION_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String SAP_ACTION_RESTORE = "android.intent.watchmanager.action.RESTORE";

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, "onReceive : " +action);

        // Attach takes no action.
        if (SAP_ACTION_ATTACHED.equals(action)) /*  Attach Action */ {
        } else if (SAP_ACTION_DETACHED.equals(action)) {
            Intent mIntent = new Intent(context, SAVoiceRecorderProviderImpl.class);
            context.stopService(mIntent);
        } else if (SAP_ACTION_RESTORE.equals(action) || "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder".equals(action)) {
            // A new intent carrying only the action is built, so extras on the received intent are
            // not passed on.
            final Intent startIntent = new Intent(action);
            startIntent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));

            final Context mAppContext = context.getApplicationContext();
            // requestAgent replies asynchronously; onStartCommand runs only once the agent is
            // available, and an error is only logged.
            SAAgentV2.requestAgent(mAppContext, SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    ((SAVoiceRecorderProviderImpl)agent).onStartCommand(startIntent);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "requestAgent error : " + errorCode + " " + message);
                }
            });
        }
    }
}
