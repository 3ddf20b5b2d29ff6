package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

@Getter
public class DeviceInstance {
    @SerializedName("service-instances")
    private List<ServiceInstance> serviceInstances;
}
