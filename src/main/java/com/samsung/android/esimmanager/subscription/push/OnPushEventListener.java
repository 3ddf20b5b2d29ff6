package com.samsung.android.esimmanager.subscription.push;

/**
 * Push token events for the flow manager. Token status: 0 none asked, 1 being fetched, 2 ready,
 * 3 failed.
 */
public interface OnPushEventListener {
    void onPushTokenReady(int tokenStatus);

    void onPushTokenRefreshed();
}
