/*
 * Calls onDbandResultXmlUpdated on the attached HMAsyncEventListener for each message sent to this
 * handler, whose id is 7.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class HMAsyncEventHandler extends BaseEventHandler {
    public HMAsyncEventHandler() {
        setId(7);
    }

    @Override
    public void handleMessage(Message msg) {
        HMAsyncEventListener listener = (HMAsyncEventListener) getListener();
        // The message content is ignored; with no listener set, the message still passes on to the
        // base handleMessage.
        if (listener != null) {
            listener.onDbandResultXmlUpdated();
        }
        super.handleMessage(msg);
    }


    public interface HMAsyncEventListener extends BaseEventListener {
        public void onDbandResultXmlUpdated();
    }
}
