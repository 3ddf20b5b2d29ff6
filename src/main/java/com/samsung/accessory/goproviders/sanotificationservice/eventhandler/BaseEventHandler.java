/*
 * Routes Message objects through the shared NotifyEventCallback instance. Subclasses register
 * EventCallback listeners under an integer type, then forward messages to that instance for
 * delivery.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

public class BaseEventHandler {
    private static final String TAG = "BaseEventHandler";

    private NotifyEventCallback mCallback = NotifyEventCallback.getInstance();


    void registerCallback(EventCallback listener, int type) {
        // The shared instance is fetched again if the field is null, so registration still works
        // when getInstance returned null at field initialisation.
        if (mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            NSLog.d(TAG, "registerCallback", "ControlCallback is null");
        }
        mCallback.registerCallback(listener, type);
    }

    /**
     * Builds a new Message from the four values, for example (KNOX ordinal, intent, 0, 0), and
     * sends it through the same path as notifyEvent(Message).
     */
    public void notifyEvent(int eventType, Object object, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = eventType;
        msg.obj = object;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        notifyEvent(msg);
    }

    void notifyEvent(Message msg) {
        if (mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            NSLog.d(TAG, "registerCallback", "ControlCallback is null");
        }
        mCallback.notifyEvent(msg);
    }
}
