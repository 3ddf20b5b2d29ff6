/*
 * Handles stylize events for handler id 9 and chooses the callback by what. Code 0 delivers obj as
 * a String to onStylizeItemReceived, and code 1 calls onStylizePreviewReceived with no data. Any
 * other code reaches only the base handleMessage, which runs after the switch.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchFace3rdStylizeItemEventHandler extends BaseEventHandler {

    public static final String ID_ITEMS = "items";
    public static final String ID_PACKAGE_NAME = "packageName";

    public WatchFace3rdStylizeItemEventHandler() {
        setId(9);
    }

    @Override
    public void handleMessage(Message msg) {
        final WatchFace3rdStylizeItemEventListener listener = (WatchFace3rdStylizeItemEventListener) getListener();
        if (listener != null) {
            switch (msg.what) {
                case 0:
                    // obj must be a String or null; otherwise the cast throws ClassCastException.
                    listener.onStylizeItemReceived((String) msg.obj);
                    break;
                case 1:
                    listener.onStylizePreviewReceived();
                    break;

            }
        }

        super.handleMessage(msg);
    }

    public interface WatchFace3rdStylizeItemEventListener extends BaseEventListener {
        public void onStylizeItemReceived(String data);
        public void onStylizePreviewReceived();
    }
}
