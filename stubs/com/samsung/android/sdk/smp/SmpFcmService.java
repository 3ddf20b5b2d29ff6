/*
 * Stand-in for the vendor's push-marketing (SMP) SDK's Firebase messaging service (a marketing
 * service, not rebuilt): every push goes first to the app's messageReceived hook; a push that the
 * app hands back through super.onMessageReceived is the SDK's own marketing push, which the SDK
 * would show as a notification. Here that is only logged.
 */
package com.samsung.android.sdk.smp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SmpFcmService extends FirebaseMessagingService {
    private static final String TAG = "SmpFcmService";
    private boolean mInHook;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (mInHook) {
            Log.d(TAG, "marketing push from " + message.getFrom() + " is not shown");
            return;
        }
        mInHook = true;
        try {
            messageReceived(message);
        } finally {
            mInHook = false;
        }
    }

    /** The app's hook for every push. */
    public void messageReceived(RemoteMessage message) {
    }
}
