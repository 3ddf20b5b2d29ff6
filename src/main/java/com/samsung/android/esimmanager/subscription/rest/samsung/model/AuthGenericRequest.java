package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

/**
 * Parameters that every authentication request carries: the phone and the client app.
 */
public abstract class AuthGenericRequest extends RequestBase {
    private Integer vers = 1;
    private String terminal_vendor = Build.MANUFACTURER;
    private String terminal_model = Build.MODEL;
    private String terminal_sw_version = Build.VERSION.RELEASE;
    private String app = "CompanionDevice";
    private String entitlement_version = String.valueOf(FlowManager.getsInfoManager().getEntitlementVersion());
}
