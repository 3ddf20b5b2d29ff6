package com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v5_00;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.InitialRequestTs43;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

/**
 * EAP-AKA of TS.43 (5.0 on): the identity goes as EAP_ID.
 */
public class SamsungEapAkaService extends com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService {
    public SamsungEapAkaService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    @Override
    protected RequestBase makeInitialRequest() {
        return InitialRequestTs43.make(getDeviceId(), getImsiInNai());
    }
}
