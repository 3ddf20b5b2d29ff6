/*
 * Calls onLocaleChanged on the attached LocaleChangeEventListener for any message sent to handler
 * id 3, ignoring what, arg1, arg2 and obj, then hands the message to the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class LocaleChangeEventHandler extends BaseEventHandler {
    public LocaleChangeEventHandler() {
        setId(3);
    }

    @Override
    public void handleMessage(Message msg) {
        // A listener of another type makes this cast throw ClassCastException before the base
        // handler sees the message.
        final LocaleChangeEventListener listener = (LocaleChangeEventListener) getListener();
        if (listener != null) {
            listener.onLocaleChanged();
        }
        super.handleMessage(msg);
    }

    /**
     * (Interface) LocaleChangeEventHandler
     */
    public interface LocaleChangeEventListener extends BaseEventListener {
        public void onLocaleChanged();
    }
}
