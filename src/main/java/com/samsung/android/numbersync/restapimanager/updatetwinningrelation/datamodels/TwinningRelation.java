package com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The relation after an update; the status response carries it under "twinningRelation".
 */
public class TwinningRelation {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("twinningRelation")
    private TwinningRelation twinningRelation;

    public String getStatus() {
        return status;
    }

    public TwinningRelation getTwinningRelation() {
        return twinningRelation;
    }
}
