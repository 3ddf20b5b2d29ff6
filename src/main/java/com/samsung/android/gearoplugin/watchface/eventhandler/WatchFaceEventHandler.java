/*
 * Maps ten what codes sent to handler id 1 onto the matching WatchfaceUpdateEventListener
 * callback. Codes 1 and 2 carry a package name as a String in obj, and the rest carry no data.
 * Unknown codes reach only the base handleMessage, which runs after the switch.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WatchFaceEventHandler extends BaseEventHandler {
    public WatchFaceEventHandler() {
        setId(1);
    }

    @Override
    public void handleMessage(Message msg) {
        final WatchfaceUpdateEventListener listener = (WatchfaceUpdateEventListener) getListener();
        if (listener != null) {
            switch (msg.what) {
                case 0:
                    listener.onWatchFaceUpdated();
                    break;
                case 1:
                    listener.onIdleWatchFaceUpdated((String) msg.obj);
                    break;
                case 2:
                    // For example, EventHandlerManager.invokeSelfListener(1, 2, 0, "pkg") selects
                    // its String overload, builds what 2 with obj "pkg" and lands here as
                    // onUpdateIconFromWearable("pkg").
                    listener.onUpdateIconFromWearable((String) msg.obj);
                    break;
                case 3:
                    listener.onUpdateReorderFromWearable();
                    break;
                case 4:
                    listener.onEnteredDetailSettingFromWearable();
                    break;
                case 5:
                    listener.onSetIdleFromWearable();
                    break;
                case 6:
                    listener.onSetIdleResFromWearable();
                    break;
                case 7:
                    listener.onReorderTypeReqFromWearable();
                    break;
                case 8:
                    listener.onReorderTypeSyncInitSettingResFromWearable();
                    break;
                case 9:
                    listener.onWatchFaceOrderUpdated();
                    break;
                // Codes outside 0 to 9 call no listener method.
                default:
                    break;
            }
        }

        super.handleMessage(msg);
    }

    /**
     * Implementers must supply all ten callbacks, even when they care about only some codes, since
     * the switch above may call any of them.
     */
    public interface WatchfaceUpdateEventListener extends BaseEventListener {

        public void onWatchFaceUpdated();

        public void onIdleWatchFaceUpdated(String packageName);

        public void onUpdateIconFromWearable(String packageName);

        public void onUpdateReorderFromWearable();

        public void onEnteredDetailSettingFromWearable();

        public void onSetIdleFromWearable();

        public void onSetIdleResFromWearable();

        public void onReorderTypeReqFromWearable();

        public void onReorderTypeSyncInitSettingResFromWearable();

        public void onWatchFaceOrderUpdated();
    }
}
