package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Message;

/**
 * A handler of one kind of event, registered with NotifyEventCallback under its event id.
 */
public interface EventCallback {
    void onReceivedEvent(Message msg);
}
