package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class ManageServiceResponse extends ResponseBase {
    @SerializedName("service-instance")
    private ServiceInstance serviceInstance;
    @SerializedName("websheet-session-token")
    private String webSheetSessionToken;

    public boolean hasWebSheetSessionToken() {
        return webSheetSessionToken != null && !webSheetSessionToken.isEmpty();
    }
}
