package com.samsung.android.esimmanager.subscription.auth.cnb.service;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * Cellular network based authentication: the server knows the SIM from the cellular connection.
 */
public interface CnbService {
    void isMobileDataOnlyUsed(int successEvent, int errorEvent, int mobileDataOffEvent);

    void useAllNetworkConnection();

    void setHttpProtocolOnUrl(String port);

    void setHttpsProtocolOnUrl(String port);

    void initialRequest();

    void setRestBase(RestBase restBase);
}
