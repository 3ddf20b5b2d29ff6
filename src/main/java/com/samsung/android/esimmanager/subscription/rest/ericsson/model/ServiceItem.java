package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
public class ServiceItem {
    @SerializedName("service-name")
    private String serviceName;
    @SerializedName("enabled")
    private boolean enabled;
    @Setter
    @SerializedName("esim-device")
    private EsimDevice esimDevice;

    public ServiceItem(String serviceName, boolean enabled) {
        this.serviceName = serviceName;
        this.enabled = enabled;
    }
}
