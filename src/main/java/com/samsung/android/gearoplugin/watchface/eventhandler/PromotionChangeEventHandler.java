/*
 * Forwards each message for handler id 6 to onPromotionDataChanged, taking no data from the
 * message, then passes it to the base handleMessage. Without a listener, only the base call
 * happens.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class PromotionChangeEventHandler extends BaseEventHandler {
    public PromotionChangeEventHandler() {
        setId(6);
    }

    @Override
    public void handleMessage(Message msg) {
        final PromotionChangeEventListener listener = (PromotionChangeEventListener) getListener();
        if (listener != null) {
            listener.onPromotionDataChanged();
        }
        super.handleMessage(msg);
    }

    public interface PromotionChangeEventListener extends BaseEventListener {
        public void onPromotionDataChanged();
    }
}
