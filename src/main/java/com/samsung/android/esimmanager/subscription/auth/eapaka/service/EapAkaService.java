package com.samsung.android.esimmanager.subscription.auth.eapaka.service;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * EAP-AKA authentication against the entitlement server with the SIM's answer to its challenge.
 */
public interface EapAkaService {
    void initialAuthN();

    void eapPayloadAuthN(int event, String data);

    void setRestBase(RestBase restBase);
}
