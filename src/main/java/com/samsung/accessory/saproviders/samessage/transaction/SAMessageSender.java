package com.samsung.accessory.saproviders.samessage.transaction;

/**
 * Sends one message; token identifies the send.
 */
public interface SAMessageSender {
    boolean sendMessage(long token) throws Exception;
}
