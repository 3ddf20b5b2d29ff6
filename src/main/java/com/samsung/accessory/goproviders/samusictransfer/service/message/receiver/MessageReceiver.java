package com.samsung.accessory.goproviders.samusictransfer.service.message.receiver;

import com.samsung.accessory.goproviders.samusictransfer.service.MessageManager;

/**
 * Takes the watch's messages of one message id from the MessageManager.
 */
public interface MessageReceiver {
    String getMessageId();

    void onReceive(MessageManager messageManager, String message);
}
