package com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the activation-code call: the role of the asking line.
 */
public class CreateTwinningActivationCodeRequestBody {
    @Expose
    @SerializedName("role")
    private final String role;

    public CreateTwinningActivationCodeRequestBody(String role) {
        this.role = role;
    }
}
