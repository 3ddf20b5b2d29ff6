package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * A profile on the watch's eUICC and its state on the server.
 */
@Getter
public class Euicc {
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("state")
    private int state;
}
