package com.samsung.android.numbersync.restapimanager.gettwinningrelations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;

import java.util.List;

/**
 * Response of the relation lookups.
 */
public class GetTwinningRelationsResponseBody {
    @Expose
    @SerializedName("twinningRelation")
    private List<TwinningRelation> twinningRelation;

    public List<TwinningRelation> getTwinningRelation() {
        return twinningRelation;
    }
}
