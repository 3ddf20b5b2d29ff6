package com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation;

/**
 * Response of the update calls.
 */
public class UpdateTwinningRelationResponseBody {
    @Expose
    @SerializedName("twinningRelation")
    private TwinningRelation twinningRelation;

    public TwinningRelation getTwinningRelation() {
        return twinningRelation;
    }
}
