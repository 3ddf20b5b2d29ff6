package com.samsung.android.esimmanager.subscription.auth.openid.service.v1_13;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;

/**
 * OpenID of entitlement version 1.13: as 1.12.
 */
public class SamsungOpenIdService extends com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService {
    public SamsungOpenIdService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }
}
