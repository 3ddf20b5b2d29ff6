/*
 * Dispatches detail-setting events sent to handler id 4 by their what code, then passes the
 * message to the base handleMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class UpdateDetailSettingEventHandler extends BaseEventHandler {
    public UpdateDetailSettingEventHandler() {
        setId(4);
    }

    @Override
    public void handleMessage(Message msg) {
    	final UpdateDetailSettingEventListener listener = (UpdateDetailSettingEventListener) getListener();
        if (listener != null) {
            // Code 0 carries the setting as a String in obj. Code 1 carries nothing, so the
            // manager's invokeSelfListener(4, 1) reaches onEnteredCustomizeScreenfromWatch. Other
            // codes call no listener method.
            switch (msg.what) {
            case 0:
                listener.onDetailSettingChangeChanged((String) msg.obj);
                break;
            case 1:
				listener.onEnteredCustomizeScreenfromWatch();
				break;
            }
        }
        super.handleMessage(msg);
    }

    public interface UpdateDetailSettingEventListener extends BaseEventListener {
        public void onDetailSettingChangeChanged(String detailSetting);
        public void onEnteredCustomizeScreenfromWatch();
    }
}
