package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * One entry of the JSON array that the Ericsson entitlement server answers.
 */
@Getter
public class ResponseBase {
    @SerializedName("message-id")
    private int messageId;
    @SerializedName("response-code")
    private int responseCode;
    @SerializedName("aka-challenge")
    private String akaChallenge;
}
