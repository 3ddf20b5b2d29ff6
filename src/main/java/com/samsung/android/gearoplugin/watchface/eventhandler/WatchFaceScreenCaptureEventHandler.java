/*
 * Delivers screenshots for handler id 8. A message with what 0 hands obj, cast to a byte array, to
 * onScreenshotReceived. Other codes skip the listener, and the base handleMessage runs after the
 * switch.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchFaceScreenCaptureEventHandler extends BaseEventHandler {
    public WatchFaceScreenCaptureEventHandler() {
        setId(8);
    }

    @Override
    public void handleMessage(Message msg) {
        final WatchfaceFaceScreenCatptureListener listener = (WatchfaceFaceScreenCatptureListener) getListener();
        if (listener != null) {
            switch (msg.what) {
                case 0:
                    // Through the manager, the byte array can arrive only via an Object-taking
                    // overload or a ready-made Message.
                    listener.onScreenshotReceived((byte[]) msg.obj);
                    break;
            }
        }

        super.handleMessage(msg);
    }

    public interface WatchfaceFaceScreenCatptureListener extends BaseEventListener {
        public void onScreenshotReceived(byte[] data);
    }
}
