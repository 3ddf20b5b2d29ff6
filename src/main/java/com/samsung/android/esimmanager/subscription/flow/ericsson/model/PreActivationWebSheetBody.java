package com.samsung.android.esimmanager.subscription.flow.ericsson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * JSON body that the operator's pre-activation web sheet is posted with.
 */
@AllArgsConstructor
public class PreActivationWebSheetBody {
    @SerializedName("session-token")
    private String sessionToken;
    @SerializedName("eid")
    private String eid;
    @SerializedName("imei")
    private String imei;
    @SerializedName("installed-iccids")
    private List<String> installedIccids;
    @SerializedName("device-name")
    private String deviceName;
}
