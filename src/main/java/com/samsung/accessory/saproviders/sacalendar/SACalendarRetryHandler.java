/*
 * Runs deferred and retried work for SACalendarProviderImpl on the handler's thread. Each message
 * code maps to one provider call. Codes 4 to 8 are outgoing messages that are sent again, with the
 * attempt count kept in arg1.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.lang.ref.WeakReference;

public class SACalendarRetryHandler extends Handler {

    private static final String TAG = "SACalendarRetryHandler";
    /**
     * A weak reference, so pending messages don't keep the provider reachable. Once it has been
     * collected, handleMessage drops every message.
     */
    private final WeakReference<SACalendarProviderImpl> mSACalendarProvider;
    public static final int MAX_RETRY_COUNT = 3;

    public SACalendarRetryHandler(SACalendarProviderImpl provider) {
        mSACalendarProvider = new WeakReference<>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SACalendarProviderImpl provider = mSACalendarProvider.get();
        if (provider == null) {
            Log.i(TAG, "Provider is null.");
            return;
        }

        Log.i(TAG, "msg : " + msg.what);
        switch (msg.what) {
        // Codes 1 to 3 carry no payload. Each one triggers a single provider action: retry the
        // service request, search for peer agents again, or clear the skip-response flag.
        case 1:
            provider.retryRequestService();
            break;
        case 2:
            provider.callFindPeerAgents();
            break;
        case 3:
            provider.setSkipResponse(false);
            break;
        // Message sending requests that are retried up to MAX_RETRY_COUNT times
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            Log.i(TAG, "Retry count : " + msg.arg1 +  ", Message : " + msg.obj);
            // Post-increment compares the old count. Arriving with arg1 0, 1 or 2, the message is
            // re-sent with counts 1, 2 or 3. A message arriving with 3 stops. The same what code
            // is passed on so the resend keeps its message type.
            if (msg.arg1++ < MAX_RETRY_COUNT) {
                String message = (String)msg.obj;
                provider.send(message, msg.what, msg.arg1);
            } else {
                Log.i(TAG, "Failed to send msg, already try 3 times.");
            }
            break;
        default:
            break;
        }
    }
}
