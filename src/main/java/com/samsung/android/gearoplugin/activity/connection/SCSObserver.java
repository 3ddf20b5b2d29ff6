package com.samsung.android.gearoplugin.activity.connection;

/**
 * Receives the SCS access token from SCSSubscriber.
 */
public interface SCSObserver {
    void onReceivedToken(String token);
}
