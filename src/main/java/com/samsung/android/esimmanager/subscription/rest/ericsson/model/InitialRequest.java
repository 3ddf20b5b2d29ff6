/*
 * Builds the one-element request list for the 3gppAuthentication message that carries the EAP IMSI
 * and the device details but no challenge response. make rejects a negative messageId and a null
 * deviceId or imsiEap, then calls the private constructor. The constructor adds the fixed device
 * type 32, OS type 0 and Build.MODEL. Gson serialises the fields under their hyphenated
 * SerializedName keys.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class InitialRequest {

    @SerializedName("imsi-eap")
    @Expose
    private String imsiEap;
    @SerializedName("device-name")
    @Expose
    private String deviceName;
    @SerializedName("method")
    @Expose
    private String method = "3gppAuthentication";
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

    private InitialRequest(int messageId, String deviceId, String imsiEap) {
        this.messageId = messageId;
        // The device id is passed straight to stringToBase64, so the JSON holds the encoded form
        // and not the raw id.
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
        this.imsiEap = imsiEap;
    }

    public static List<InitialRequest> make(int messageId, String deviceId, String imsiEap) {
        // Zero passes this check; only values below 0 throw.
        if (messageId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        if (imsiEap == null) {
            throw new IllegalArgumentException("imsiEap is null");
        }
        // Exactly one request goes into the returned list.
        List<InitialRequest> requestList = new ArrayList<>();
        InitialRequest request = new InitialRequest(messageId, deviceId, imsiEap);
        requestList.add(request);
        return requestList;
    }
}
