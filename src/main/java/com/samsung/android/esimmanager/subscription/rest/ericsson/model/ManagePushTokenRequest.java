/*
 * Builds the managePushToken message and the request list that carries it. make checks its inputs
 * and, depending on tokenType, puts the caller's requestBase first. It then appends the new
 * push-token request, so the list order is requestBase followed by this request. The constructor
 * fixes the method to managePushToken and the service name to esim, and it re-encodes the device
 * id.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagePushTokenRequest extends RequestBase {

    @SerializedName("method")
    @Expose
    private String method;
    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("service-name")
    @Expose
    private String serviceName;
    @SerializedName("operation")
    @Expose
    private int operation;
    @SerializedName("push-token")
    @Expose
    private String pushToken;
    @SerializedName("message-id")
    @Expose
    private int messageId;

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getOperation() {
        return operation;
    }

    public String getPushToken() {
        return pushToken;
    }

    public ManagePushTokenRequest(int messageId, String deviceId, int operation, String pushToken) {
        this.messageId = messageId;
        this.method = "managePushToken";
        // The id's default-charset bytes go through bytesToHexString and then hexStringToBase64.
        // Because this constructor is public and does not run make's checks, a null deviceId
        // throws NullPointerException here.
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.serviceName = "esim";
        this.operation = operation;
        this.pushToken = pushToken;
    }

    public static List<RequestBase> make(int tokenType, RequestBase requestBase, int messageId, String deviceId, int operation, String pushToken) throws IllegalArgumentException {
        // Here messageId must be at least 1, which is stricter than the other requests in this
        // package that also accept 0. For example, 0 throws "messageId is 0".
        if (messageId <= 0) {
            throw new IllegalArgumentException("messageId is " + messageId);
        }
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        // operation must be 0 or 1. For example, 2 throws "operation is 2" before pushToken is
        // checked.
        if (operation < 0 || operation > 1) {
            throw new IllegalArgumentException("operation is " + operation);
        }
        if (pushToken == null) {
            throw new IllegalArgumentException("pushToken is null");
        }
        List<RequestBase> requestList = new ArrayList<>();

        // tokenType is compared with enum ordinals, so callers pass TokenType.ordinal(). For
        // AUTH_TOKEN or OAUTH_2 the list gets requestBase first and ends with two entries; for any
        // other value it has one. requestBase is not null-checked, so a null is added as it is.
        if (tokenType == TokenType.AUTH_TOKEN.ordinal() || tokenType == TokenType.OAUTH_2.ordinal()) {
            requestList.add(requestBase);
        }
        ManagePushTokenRequest request = new ManagePushTokenRequest(messageId, deviceId, operation, pushToken);
        requestList.add(request);
        return requestList;
    }

}
