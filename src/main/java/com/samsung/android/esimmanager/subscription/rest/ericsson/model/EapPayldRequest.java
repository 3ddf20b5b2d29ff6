/*
 * Builds the one-element request list that sends an AKA challenge response in the
 * 3gppAuthentication exchange. Instances can only be made through make, because the constructor is
 * private. make checks the four inputs, then the constructor combines the caller's data with fixed
 * values: device type 32, OS type 0 and Build.MODEL as the device name. Gson reads each field
 * through its SerializedName key.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class EapPayldRequest {

    @SerializedName("imsi-eap")
    @Expose
    private String imsiEap;
    @SerializedName("device-name")
    @Expose
    private String deviceName;
    @SerializedName("method")
    @Expose
    private String method = "3gppAuthentication";
    @SerializedName("aka-challenge-rsp")
    @Expose
    private String akaChallengeRsp;
    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("device-type")
    @Expose
    private int deviceType;
    @SerializedName("os-type")
    @Expose
    private int osType;
    @SerializedName("message-id")
    @Expose
    private int messageId;

    private EapPayldRequest(int messageId, String deviceId, String imsiEap, String akaChallengeRsp) {
        this.messageId = messageId;
        // Here the device id goes through stringToBase64 directly, not through the
        // bytes-to-hex-to-Base64 chain that the token-carrying requests in this package use.
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
        this.imsiEap = imsiEap;
        this.akaChallengeRsp = akaChallengeRsp;
    }

    public static List<EapPayldRequest> make(int messageId, String deviceId, String imsiEap, String akaChallengeRsp) {
        // A messageId of 0 is accepted, and only negative ids are rejected. The checks run in
        // parameter order, so the first bad argument decides which IllegalArgumentException is
        // thrown.
        if (messageId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (imsiEap == null) {
            throw new IllegalArgumentException("imsiEap is null");
        }
        // A null challenge response is rejected, but an empty string passes through unchanged.
        if (akaChallengeRsp == null) {
            throw new IllegalArgumentException("akaChallengeRsp is null");
        }
        // The list always holds exactly one request, which matches the list form returned by make
        // in the other request classes of this package.
        List<EapPayldRequest> requestList = new ArrayList<>();
        EapPayldRequest request = new EapPayldRequest(messageId, deviceId, imsiEap, akaChallengeRsp);
        requestList.add(request);
        return requestList;
    }
}
