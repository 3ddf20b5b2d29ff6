/*
 * Runs retries for SAReminderProviderImpl on the handler's thread, holding the provider only
 * through a weak reference so queued messages do not keep it alive; once it is collected, incoming
 * messages are dropped.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class SAReminderHandler extends Handler {
    private static final String TAG = "SAReminderHandler";
    private final WeakReference<SAReminderProviderImpl> mSAReminderProvider;

    public SAReminderHandler(SAReminderProviderImpl provider) {
        mSAReminderProvider = new WeakReference<>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SAReminderProviderImpl provider = mSAReminderProvider.get();
        if (provider == null)
            return;

        SALog.i(TAG, "msg : " + msg.what);

        switch(msg.what) {
            // What 1 and 2 retry the service request and peer discovery; 3 to 6 and 8 resend the
            // JSON string in msg.obj.
            case 1:
                provider.retryRequestService();
                break;
            case 2:
                provider.retryFindPeerAgents();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                SALog.i(TAG, "retry count : " + msg.arg1);
                // The old count is compared and the incremented one is sent: arg1 values 0, 1 and
                // 2 resend with 1, 2 and 3, and a message arriving with 3 is given up.
                if (msg.arg1++ < 3) {
                    try {
                        provider.send((String)msg.obj, msg.what, msg.arg1);
                    } catch (JSONException e) {
                        SALog.e(TAG, "handleMessage - JSon parsing fail : " + e.toString());
                    }
                } else {
                    SALog.w(TAG, "Fail to send msg, already tried 3 times.");
                }
                break;
        }
    }
}
