package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

/**
 * One authentication method of an operator entry: its priority index, its name and whether the
 * operator uses it ("true" in value).
 */
@Getter
@ToString
public class EntitlementAuthentication {
    @SerializedName("index")
    private int index;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public boolean isUsed() {
        return "true".equalsIgnoreCase(value);
    }
}
