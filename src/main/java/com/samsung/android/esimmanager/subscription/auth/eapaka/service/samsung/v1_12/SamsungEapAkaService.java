package com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_12;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;

/**
 * EAP-AKA of entitlement version 1.12: as 1.11.
 */
public class SamsungEapAkaService extends com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService {
    public SamsungEapAkaService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }
}
