package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Answer to the SIM's challenge response: the AKA token on success.
 */
@Getter
public class EapPayldResponse extends ResponseBase {
    @SerializedName("aka-token")
    private String akaToken;
}
