/*
 * Passes watch-face list data sent to handler id 2 to the listener. What 0 delivers a ClocksSetup
 * list and what 1 a ClocksOrderSetup list, both taken from obj. Other codes skip the listener, and
 * the base handleMessage runs after the switch.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;

public class WatchFaceListDataEventHandler extends BaseEventHandler {
    public WatchFaceListDataEventHandler() {
        setId(2);
    }

    @Override
    public void handleMessage(Message msg) {
        final WatchfaceUpdateEventListener listener = (WatchfaceUpdateEventListener) getListener();
        if (listener != null) {
            switch (msg.what) {
                case 0:
                    // The cast is unchecked: only the ArrayList type is verified here, so wrong
                    // element types surface later when the listener reads the items.
                    listener.onWatchFaceListUpdated((ArrayList<ClocksSetup>) msg.obj);
                    break;
                case 1:
                    listener.onWatchFaceOrderListUpdated((ArrayList<ClocksOrderSetup>) msg.obj);
                    break;
            }
        }

        super.handleMessage(msg);
    }

    public interface WatchfaceUpdateEventListener extends BaseEventListener {
        public void onWatchFaceListUpdated(ArrayList<ClocksSetup> list);

        public void onWatchFaceOrderListUpdated(ArrayList<ClocksOrderSetup> orderList);
    }
}
