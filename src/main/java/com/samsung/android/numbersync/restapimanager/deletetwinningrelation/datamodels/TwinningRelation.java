package com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The relation that a delete removed; the response carries it under "twinningRelation".
 */
public class TwinningRelation {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("primaryAddress")
    private String primaryAddress;
    @Expose
    @SerializedName("secondaryAddress")
    private String secondaryAddress;
    @Expose
    @SerializedName("twinningRelation")
    private TwinningRelation twinningRelation;

    public String getId() {
        return id;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public String getSecondaryAddress() {
        return secondaryAddress;
    }

    public TwinningRelation getTwinningRelation() {
        return twinningRelation;
    }
}
