package com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Activation code that the server hands out for a new twinning relation.
 */
public class TwinningRelationActivationCode {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("createTime")
    public String createTime;
    @Expose
    @SerializedName("expiryTime")
    public String expiryTime;

    public TwinningRelationActivationCode(String code, String createTime, String expiryTime) {
        this.code = code;
        this.createTime = createTime;
        this.expiryTime = expiryTime;
    }
}
