package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class IpAuthResponse extends ResponseBase {
    @SerializedName("aka-token")
    private String akaToken;
}
