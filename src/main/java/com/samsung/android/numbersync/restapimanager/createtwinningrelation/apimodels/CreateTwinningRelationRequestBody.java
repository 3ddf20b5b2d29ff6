package com.samsung.android.numbersync.restapimanager.createtwinningrelation.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningToken;

import java.util.List;

/**
 * Body of the create-relation call. Null members are left out of the JSON.
 */
public class CreateTwinningRelationRequestBody {
    @Expose
    @SerializedName("role")
    private final String role;
    @Expose
    @SerializedName("primaryDeviceName")
    private final String primaryDeviceName;
    @Expose
    @SerializedName("secondaryAddress")
    private final String secondaryAddress;
    @Expose
    @SerializedName("secondaryDeviceICCID")
    private final String secondaryDeviceICCID;
    @Expose
    @SerializedName("primaryDeviceNotified")
    private final Boolean primaryDeviceNotified;
    @Expose
    @SerializedName("updateICCID")
    private final Boolean updateICCID;
    @Expose
    @SerializedName("twinningRelationActivationCode")
    private final TwinningRelationActivationCode twinningRelationActivationCode;
    @Expose
    @SerializedName("twinningTokens")
    private final List<TwinningToken> twinningTokens;

    public CreateTwinningRelationRequestBody(String role, String primaryDeviceName, String secondaryAddress,
            String secondaryDeviceICCID, Boolean primaryDeviceNotified, Boolean updateICCID,
            TwinningRelationActivationCode twinningRelationActivationCode, List<TwinningToken> twinningTokens) {
        this.role = role;
        this.primaryDeviceName = primaryDeviceName;
        this.secondaryAddress = secondaryAddress;
        this.secondaryDeviceICCID = secondaryDeviceICCID;
        this.primaryDeviceNotified = primaryDeviceNotified;
        this.updateICCID = updateICCID;
        this.twinningRelationActivationCode = twinningRelationActivationCode;
        this.twinningTokens = twinningTokens;
    }
}
