package com.samsung.android.esimmanager.subscription.auth.sharedtoken.service;

/**
 * Entitlement token that another app on the phone already holds and shares.
 */
public interface SharedTokenService {
    void registerSharedTokenReceiver();

    void unregisterSharedTokenReceiver();

    String getToken();
}
