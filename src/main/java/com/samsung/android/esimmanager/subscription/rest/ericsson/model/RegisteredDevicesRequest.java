/*
 * Builds the registeredDevices query for a list of EIDs. make checks deviceId, puts requestBase
 * first for the AUTH_TOKEN and OAUTH_2 token types, then appends the new request. The method and
 * the message id 1232 come from field initializers and are not passed in, so every instance
 * carries the same id.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisteredDevicesRequest extends RequestBase {

    @SerializedName("device-id")
    @Expose
    private String deviceId;
    @SerializedName("method")
    @Expose
    private String method = "registeredDevices";
    @SerializedName("message-id")
    @Expose
    private int messageId = 1232;
    @SerializedName("eid-list")
    @Expose
    private List<String> eidList = new ArrayList<>();

    private RegisteredDevicesRequest(String deviceId, List<String> eids) {
        // The device id is passed through stringToBase64 before it is stored.
        this.deviceId = StrUtils.stringToBase64(deviceId);
        // The caller's list replaces the empty default, so the request holds that same list
        // object. A null eids is not rejected and leaves eidList null.
        this.eidList = eids;
    }

    public static List<RequestBase> make(int tokenType, RequestBase requestBase, String deviceId, List<String> eids) {
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }
        List<RequestBase> requestList = new ArrayList<>();

        // With an AUTH_TOKEN or OAUTH_2 ordinal the list starts with requestBase and has two
        // entries; with any other value it has only the new request.
        if (tokenType == TokenType.AUTH_TOKEN.ordinal() || tokenType == TokenType.OAUTH_2.ordinal()) {
            requestList.add(requestBase);
        }
        RegisteredDevicesRequest request = new RegisteredDevicesRequest(deviceId, eids);
        requestList.add(request);
        return requestList;
    }
}
