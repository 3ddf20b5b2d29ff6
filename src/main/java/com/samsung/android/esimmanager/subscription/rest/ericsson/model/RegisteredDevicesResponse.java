package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

@Getter
public class RegisteredDevicesResponse extends ResponseBase {
    @SerializedName("device-infos")
    private List<DeviceInstance> deviceInfos;
}
