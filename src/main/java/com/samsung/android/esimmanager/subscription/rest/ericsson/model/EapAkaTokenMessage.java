/*
 * Builds the body of a 3gppAuthentication message that carries an AKA token, with Gson annotations
 * mapping each field to a hyphenated JSON key. The constructor is the only code that writes the
 * fields, and the getters just read them back. The device name comes from Build.MODEL, the device
 * type and OS type are fixed at 32 and 0, and the method is fixed to 3gppAuthentication. The
 * device id is re-encoded before it is stored.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

public class EapAkaTokenMessage extends RequestBase {
    public String getAkaToken() {
        return akaToken;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getImsiEap() {
        return imsiEap;
    }

    public int getOsType() {
        return osType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    @SerializedName("aka-token")
    @Expose
    private String akaToken;
    @SerializedName("app-token")
    @Expose
    private String appToken;
    @SerializedName("device-name")
    @Expose
    private String deviceName;
    @SerializedName("device-type")
    @Expose
    private int deviceType;
    @SerializedName("imsi-eap")
    @Expose
    private String imsiEap;
    @SerializedName("os-type")
    @Expose
    private int osType;
    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("message-id")
    @Expose
    private int messageId;
    @SerializedName("method")
    @Expose
    private String method;

    public EapAkaTokenMessage(String akaToken, int messageId, String imsiEap, String deviceId) {
        this.akaToken = akaToken;
        this.deviceName = Build.MODEL;
        this.deviceType = 32;
        this.imsiEap = imsiEap;
        this.osType = 0;
        // The caller's id is turned into bytes with the platform default charset, then passed
        // through bytesToHexString and hexStringToBase64, so getDeviceId returns the re-encoded
        // value and not the string passed in. A null deviceId throws NullPointerException here,
        // because the constructor makes no null checks.
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.messageId = messageId;
        this.method = "3gppAuthentication";
    }
}
