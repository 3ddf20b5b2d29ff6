/*
 * Describes device registration as a POST to the FUMO device path on the OSP server, with the body
 * from DeviceRegistrationBody and the response wrapped in DeviceRegistrationResult.
 */
package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaagent.network.rest.RestResponse;

public class DeviceRegistrationAction extends NetworkAction {
    private static final String URL_FUMO_DEVICE = "/device/fumo/device/";

    @Override
    public RestRequest.HttpMethod getMethod() {
        return RestRequest.HttpMethod.POST;
    }

    @Override
    public String getURI() {
        // The scheme is prefixed here, so URL_OSP_SERVER is joined as a bare host; the path keeps
        // its trailing slash.
        return "https://" + URL_OSP_SERVER + URL_FUMO_DEVICE;
    }

    @Override
    public String getBody() {
        return DeviceRegistrationBody.get();
    }

    @Override
    public NetworkResult getResult(RestResponse response) {
        return new DeviceRegistrationResult(response);
    }
}
