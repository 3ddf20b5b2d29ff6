package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class ServiceEntitlement {
    @SerializedName("service-name")
    private String serviceName;
    @SerializedName("entitlement-status")
    private int entitlementStatus;
    @SerializedName("websheet-pre-activation")
    private boolean webSheetPreActivation;
    @SerializedName("websheet-pre-activation-url")
    private String websheetPreActivationUrl;
    @SerializedName("management-websheet")
    private boolean managementWebsheet;
    @SerializedName("management-websheet-url")
    private String managementWebsheetUrl;
    @SerializedName("tc-url")
    private String tcUrl;
}
