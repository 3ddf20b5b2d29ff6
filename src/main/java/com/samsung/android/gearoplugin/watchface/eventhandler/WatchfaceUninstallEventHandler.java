/*
 * Under handler id 5, passes obj as a package-name String to onWatchfaceUninstallComplete for each
 * message, whatever its what code, then runs the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchfaceUninstallEventHandler extends BaseEventHandler {
    public WatchfaceUninstallEventHandler() {
        setId(5);
    }

    @Override
    public void handleMessage(Message msg) {
        final WatchfaceUninstallEventListener listener = (WatchfaceUninstallEventListener) getListener();
        if (listener != null) {
            // A null obj reaches the listener as null; a non-String obj throws ClassCastException.
            listener.onWatchfaceUninstallComplete((String) msg.obj);
        }
        super.handleMessage(msg);
    }

    public interface WatchfaceUninstallEventListener extends BaseEventListener {
        public void onWatchfaceUninstallComplete(String packageName);
    }
}
