/*
 * Delivers watch-face change notices to an EventListener under handler id 11. A message with what
 * 0 calls onChanged with obj as the package name; messages with any other code skip the listener,
 * and all messages then go to the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class IdleWatchFaceChangeEventHandler extends BaseEventHandler {
    public IdleWatchFaceChangeEventHandler() {
        setId(11);
    }

    @Override
    public void handleMessage(Message msg) {
        IdleWatchFaceChangeEventHandler.EventListener listener = (IdleWatchFaceChangeEventHandler.EventListener) getListener();
        if (listener != null) {
            int what = msg.what;
            switch (what) {
                case 0:
                    // obj must be a String or null; any other type throws ClassCastException here.
                    listener.onChanged((String) msg.obj);
                    break;
            }
        }
        super.handleMessage(msg);
    }

    public interface EventListener extends BaseEventListener {
        public void onChanged(String packageName);
    }
}
