/*
 * Delivers a no-argument watch-face settings-updated callback. When a message reaches this
 * handler, it casts the registered listener to the nested interface and invokes it, then passes
 * the message to the base handling.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchfacesSettingsUpdatedEventHandler extends BaseEventHandler {

    public interface WatchfacesSettingsUpdatedEventListener extends BaseEventListener {
        void onWatchfacesSettingsUpdated();
    }

    public WatchfacesSettingsUpdatedEventHandler() {
        super();
        setId(10);
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast requires any listener set on this handler to implement the nested interface; a
        // null listener is skipped.
        WatchfacesSettingsUpdatedEventListener listener = (WatchfacesSettingsUpdatedEventListener) getListener();
        if (null != listener) {
            listener.onWatchfacesSettingsUpdated();
        }
        super.handleMessage(msg);
    }

}
