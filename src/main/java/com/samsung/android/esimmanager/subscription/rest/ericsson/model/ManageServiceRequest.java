/*
 * Builds the manageService message, which attaches an eSIM device description to a ServiceItem.
 * make checks its inputs and builds an EsimDevice from the eid, imei and installed ICCIDs. It
 * stores that device into the caller's serviceItem, then returns a list with requestBase first
 * when tokenType calls for it, followed by the new request. The constructor fixes the method to
 * manageService and the operation to 0.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageServiceRequest extends RequestBase {

    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("message-id")
    @Expose
    private int messageId;
    @SerializedName("method")
    @Expose
    private String method;
    @SerializedName("operation")
    @Expose
    private int operation;
    @SerializedName("service-item")
    @Expose
    private ServiceItem serviceItem;

    private ManageServiceRequest(int messageId, String deviceId, ServiceItem serviceItem) {
        this.messageId = messageId;
        this.method = "manageService";
        // The id's default-charset bytes are hex-encoded and then Base64-encoded; getDeviceId
        // returns this encoded form.
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.operation = 0;
        this.serviceItem = serviceItem;
    }

    public static List<RequestBase> make(int tokenType, RequestBase requestBase, int messageId, String deviceId, String eid, String imei, List<String> installedIccids, ServiceItem serviceItem) {
        // Only negative ids are rejected, so 0 is accepted.
        if (messageId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (eid == null) {
            throw new IllegalArgumentException("eid is null");
        }
        if (imei == null) {
            throw new IllegalArgumentException("imei is null");
        }
        // The two name strings and the trailing 1 are the same for every device. installedIccids
        // is not checked, so a null list reaches EsimDevice as it is.
        EsimDevice esimDevice = new EsimDevice(eid, "Samsung Gear", "eSIM's gear", imei, installedIccids, 1);
        // This changes the ServiceItem the caller passed in, and the same object is then held by
        // the request. A null serviceItem throws NullPointerException here, after the string
        // checks have passed.
        serviceItem.setEsimDevice(esimDevice);
        List<RequestBase> requestList = new ArrayList<>();
        // For the AUTH_TOKEN or OAUTH_2 ordinals, requestBase is placed ahead of the manageService
        // request; otherwise the list holds only the new request.
        if (tokenType == TokenType.AUTH_TOKEN.ordinal() || tokenType == TokenType.OAUTH_2.ordinal()) {
            requestList.add(requestBase);
        }
        ManageServiceRequest request = new ManageServiceRequest(messageId, deviceId, serviceItem);
        requestList.add(request);
        return requestList;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOperation() {
        return operation;
    }

    public ServiceItem getServiceItem() {
        return serviceItem;
    }
}
