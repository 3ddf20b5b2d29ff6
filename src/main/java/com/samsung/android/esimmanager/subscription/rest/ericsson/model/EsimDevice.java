package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EsimDevice {
    @SerializedName("eid")
    private String eid;
    @SerializedName("device-name")
    private String deviceName;
    @SerializedName("device-description")
    private String deviceDescription;
    @SerializedName("imei")
    private String imei;
    @SerializedName("installed-iccids")
    private List<String> installedIccids;
    @SerializedName("mode")
    private int mode;
    @SerializedName("euicc")
    private Euicc euicc;

    public EsimDevice(String eid, String deviceName, String deviceDescription, String imei,
            List<String> installedIccids, int mode) {
        this(eid, deviceName, deviceDescription, imei, installedIccids, mode, null);
    }
}
