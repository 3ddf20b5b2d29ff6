/*
 * Reports a completed install under handler id 12 by calling onWatchfaceInstallComplete with obj
 * converted to a String, for any what code, then runs the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchfaceInstallCompleteEventHandler extends BaseEventHandler {
    public WatchfaceInstallCompleteEventHandler() {
        setId(12);
    }

    @Override
    public void handleMessage(Message msg) {
        WatchfaceInstallCompleteEventHandler.WatchfaceInstallCompleteEventListener listener = (WatchfaceInstallCompleteEventHandler.WatchfaceInstallCompleteEventListener) getListener();
        if (listener != null) {
            // obj must not be null when a listener is set, because toString is called on it; any
            // non-null type is accepted.
            listener.onWatchfaceInstallComplete(msg.obj.toString());
        }
        super.handleMessage(msg);
    }

    public interface WatchfaceInstallCompleteEventListener extends BaseEventListener {
        public void onWatchfaceInstallComplete(String packageName);
    }
}
