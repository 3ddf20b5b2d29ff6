package com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;

/**
 * Response of the activation-code call.
 */
public class CreateTwinningActivationCodeResponseBody {
    @Expose
    @SerializedName("twinningRelationActivationCode")
    private TwinningRelationActivationCode twinningRelationActivationCode;

    public TwinningRelationActivationCode getTwinningRelationActivationCode() {
        return twinningRelationActivationCode;
    }
}
