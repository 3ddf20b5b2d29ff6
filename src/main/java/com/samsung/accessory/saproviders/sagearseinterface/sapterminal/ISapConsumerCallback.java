package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

/**
 * What SapConsumerService reports to its user: the result of a connection attempt, data from the
 * watch's secure element, and the loss of an established connection.
 */
public interface ISapConsumerCallback {
    void onStartSapConnection(boolean isSuccess);

    void onReceive(byte[] data);

    void onConectionLost(int reason);
}
