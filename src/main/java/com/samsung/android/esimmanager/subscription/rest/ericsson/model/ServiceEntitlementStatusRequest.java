/*
 * Builds the serviceEntitlementStatus query, which asks about the single service esim. make checks
 * deviceId and adds requestBase first for the AUTH_TOKEN or OAUTH_2 ordinals, then adds the new
 * request. The message id 1231 and the method come from field initializers, so they are the same
 * for every instance.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceEntitlementStatusRequest extends RequestBase {

    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("method")
    @Expose
    private String method = "serviceEntitlementStatus";
    @SerializedName("message-id")
    @Expose
    private int messageId = 1231;
    @SerializedName("service-list")
    @Expose
    private List<String> serviceList = new ArrayList<>();

    private ServiceEntitlementStatusRequest(String deviceId) {
        // The id is turned into default-charset bytes, hex-encoded and then Base64-encoded.
        // Calling make first ensures deviceId is not null by the time getBytes runs.
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        // serviceList starts empty from its initializer, so after construction it holds exactly
        // one entry, "esim".
        this.serviceList.add("esim");
    }

    public static List<RequestBase> make(int tokenType, RequestBase requestBase, String deviceId) {
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        List<RequestBase> requestList = new ArrayList<>();

        // requestBase goes first only for the AUTH_TOKEN or OAUTH_2 ordinals, and it is added even
        // if it is null.
        if (tokenType == TokenType.AUTH_TOKEN.ordinal() || tokenType == TokenType.OAUTH_2.ordinal()) {
            requestList.add(requestBase);
        }
        ServiceEntitlementStatusRequest request = new ServiceEntitlementStatusRequest(deviceId);
        requestList.add(request);
        return requestList;
    }
}
