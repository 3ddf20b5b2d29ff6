/*
 * Calls onResourceTransferCompleted for each message sent to handler id 15, regardless of its code
 * or payload, then passes the message to the base handleMessage. With no listener set, only the
 * base call runs.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchFaceResourceTransferEventHandler extends BaseEventHandler {
    public WatchFaceResourceTransferEventHandler() {
        setId(15);
    }

    @Override
    public void handleMessage(Message msg) {
        WatchFaceResourceTransferEventListener listener = (WatchFaceResourceTransferEventListener) getListener();
        if (listener != null) {
            listener.onResourceTransferCompleted();
        }
        super.handleMessage(msg);
    }

    public interface WatchFaceResourceTransferEventListener extends BaseEventListener {
        public void onResourceTransferCompleted();
    }
}
