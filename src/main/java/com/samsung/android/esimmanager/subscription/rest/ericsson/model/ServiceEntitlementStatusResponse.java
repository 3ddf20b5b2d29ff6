package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

@Getter
public class ServiceEntitlementStatusResponse extends ResponseBase {
    @SerializedName("enable-notifications")
    private boolean enableNotifications;
    @SerializedName("service-entitlements")
    private List<ServiceEntitlement> serviceEntitlements;
}
