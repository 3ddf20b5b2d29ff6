/*
 * Relays the broadcast whose action is ACTION_FINISH to one registered OnFinishedListener;
 * broadcasts with any other action are ignored.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishedReceiver extends BroadcastReceiver {
    public static final String ACTION_FINISH = "samusictransfer_FINISHED";
    /**
     * The single callback target; a later setOnFinishedListener call replaces it.
     */
    private OnFinishedListener mOnFinishedListener;

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * setOnFinishedListener must have been called before a matching broadcast is delivered,
     * because the listener is invoked directly here.
     */
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FINISH.equals(intent.getAction())) {
            this.mOnFinishedListener.onFinished();
        }
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.mOnFinishedListener = onFinishedListener;
    }
}
