/*
 * Reports list changes under handler id 13. Each message, whatever its what code, calls
 * onListChanged with obj as a String and then reaches the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class NewWatchFaceListEventHandler extends BaseEventHandler {
    public NewWatchFaceListEventHandler() {
        setId(13);
    }

    @Override
    public void handleMessage(Message msg) {
        NewWatchFaceListEventHandler.NewWatchFaceListEventListener listener = (NewWatchFaceListEventHandler.NewWatchFaceListEventListener) getListener();
        if (listener != null) {
            // A null obj is passed through as null; a non-String obj throws ClassCastException.
            listener.onListChanged((String) msg.obj);
        }
        super.handleMessage(msg);
    }

    public interface NewWatchFaceListEventListener extends BaseEventListener {
        public void onListChanged(String packageName);
    }
}
