package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class ServiceInstance {
    @SerializedName("service-name")
    private String serviceName;
    @SerializedName("esim-device")
    private EsimDevice esimDevice;
    @SerializedName("websheet-session-token")
    private String webSheetSessionToken;
}
