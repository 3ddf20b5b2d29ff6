package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

/**
 * Receives the bytes that the watch sends on the health channel.
 */
public interface WearableSAPDataListener {
    void incomingMessage(byte[] data);
}
