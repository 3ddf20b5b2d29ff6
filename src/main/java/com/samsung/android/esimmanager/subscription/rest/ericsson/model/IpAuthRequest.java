/*
 * Builds the one-element 3gppAuthentication request list that identifies only the device, with no
 * IMSI or challenge field. Its JSON body therefore holds just the device name, method, device id,
 * device type, OS type and message id. make checks messageId and deviceId before it calls the
 * private constructor, which fills in the fixed device type 32, OS type 0 and Build.MODEL.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class IpAuthRequest {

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

    private IpAuthRequest(int messageId, String deviceId) {
        this.messageId = messageId;
        // The device id is stored after stringToBase64, not as it was passed in.
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
    }

    public static List<IpAuthRequest> make(int messageId, String deviceId) {
        // A messageId of 0 is allowed, and a negative id throws before deviceId is checked.
        if (messageId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        List<IpAuthRequest> requestList = new ArrayList<>();
        IpAuthRequest request = new IpAuthRequest(messageId, deviceId);
        requestList.add(request);
        return requestList;
    }
}
