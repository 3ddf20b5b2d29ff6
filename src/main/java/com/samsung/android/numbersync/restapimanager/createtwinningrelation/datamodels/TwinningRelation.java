package com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A twinning relation between the primary line and a watch line. The create response carries it
 * under "twinningRelation".
 */
public class TwinningRelation {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("primaryAddress")
    public String primaryAddress;
    @Expose
    @SerializedName("secondaryAddress")
    public String secondaryAddress;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("twinningRelation")
    public TwinningRelation twinningRelation;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public String getSecondaryAddress() {
        return secondaryAddress;
    }

    public String getStatus() {
        return status;
    }

    public TwinningRelation getTwinningRelation() {
        return twinningRelation;
    }
}
