package com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the update calls. Null members are left out of the JSON.
 */
public class UpdateTwinningRelationRequestBody {
    @Expose
    @SerializedName("newSecondaryDeviceId")
    private final String newSecondaryDeviceId;
    @Expose
    @SerializedName("newSecondaryCtnId")
    private final String newSecondaryCtnId;
    @Expose
    @SerializedName("status")
    private final String twinningStatus;
    @Expose
    @SerializedName("getPrimaryNotifications")
    private final Boolean isGetPrimaryNotifications;
    @Expose
    @SerializedName("hostType")
    private final String hostType;
    @Expose
    @SerializedName("role")
    private final String twinningRole;

    public UpdateTwinningRelationRequestBody(String newSecondaryDeviceId, String newSecondaryCtnId,
            String twinningStatus, Boolean isGetPrimaryNotifications, String hostType, String twinningRole) {
        this.newSecondaryDeviceId = newSecondaryDeviceId;
        this.newSecondaryCtnId = newSecondaryCtnId;
        this.twinningStatus = twinningStatus;
        this.isGetPrimaryNotifications = isGetPrimaryNotifications;
        this.hostType = hostType;
        this.twinningRole = twinningRole;
    }
}
