package com.samsung.android.esimmanager.subscription.auth.ipauth.service;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * Authentication by the phone's IP address on the operator's cellular network.
 */
public interface IpAuthService {
    void isMobileDataOnlyUsed(int successEvent, int errorEvent, int mobileDataOffEvent);

    void useAllNetworkConnection();

    void executeIpAuth();

    void setRestBase(RestBase restBase);
}
