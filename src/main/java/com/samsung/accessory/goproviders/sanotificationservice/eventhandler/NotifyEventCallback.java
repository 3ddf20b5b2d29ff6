/*
 * Keeps one process-wide map from event id to a single EventCallback, and dispatches each Message
 * to the callback registered for its Message.what. An id must be registered before notifyEvent is
 * called with it. Registering the same id again replaces the earlier callback. Only getInstance is
 * synchronized.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

import java.util.HashMap;

public class NotifyEventCallback {

  private static final String     TAG                 = "NotifyEventCallback";
  private HashMap<Integer, EventCallback>         mControlCallbackListeners;
  private static NotifyEventCallback  mNotifyEventCallback   = null;
  
  private NotifyEventCallback() {
    mControlCallbackListeners = new HashMap<Integer, EventCallback>();
  }
  
  public static synchronized NotifyEventCallback getInstance() {
    if(mNotifyEventCallback == null) {
      mNotifyEventCallback = new NotifyEventCallback();
      NSLog.i(TAG, "getInstance", ">>> Create <<<");
    }
    return mNotifyEventCallback;
  }
 
  void registerCallback(EventCallback eventCallback, int event) {
    if(mControlCallbackListeners == null){
      NSLog.e(TAG, "registerCallback", "no instance. return");
      return;
    }
    NSLog.d(TAG, "registerCallback", eventCallback.toString());
    mControlCallbackListeners.put(event,  eventCallback);
  }
 
  void notifyEvent(Message message) {
    if(mControlCallbackListeners == null){
      NSLog.e(TAG, "notifyEvent", "no instance. return");
      return;
    }
    // A message whose what has no registered callback is logged and dropped.
    EventCallback listener = mControlCallbackListeners.get(message.what);
    if(listener != null) {
      listener.onReceivedEvent(message);
    } else {
      NSLog.e(TAG, "ControlCallback", "listener is null");
    }
  }
}
