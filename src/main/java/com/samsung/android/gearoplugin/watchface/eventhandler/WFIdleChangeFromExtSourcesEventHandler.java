/*
 * Under handler id 14, turns an incoming message into one onIdleWatchFaceChangedFromExtSources
 * call on the attached listener, ignoring its contents, and then runs the base handleMessage. A
 * null listener skips only the callback.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

public class WFIdleChangeFromExtSourcesEventHandler extends BaseEventHandler {
    public WFIdleChangeFromExtSourcesEventHandler() {
        setId(14);
    }

    @Override
    public void handleMessage(Message msg) {
        WFIdleChangeFromExtSourcesEventListener listener = (WFIdleChangeFromExtSourcesEventListener) getListener();
        if (listener != null) {
            listener.onIdleWatchFaceChangedFromExtSources();
        }
        super.handleMessage(msg);
    }

    public interface WFIdleChangeFromExtSourcesEventListener extends BaseEventListener {
        public void onIdleWatchFaceChangedFromExtSources();
    }
}
