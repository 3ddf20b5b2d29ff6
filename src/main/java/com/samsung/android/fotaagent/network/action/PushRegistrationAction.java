package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaagent.network.rest.RestResponse;
import com.samsung.android.fotaprovider.deviceinfo.ProviderInfo;

/**
 * Tells the server the push id under which this device gets update pushes.
 */
public class PushRegistrationAction extends NetworkAction {
    private static final String URL_FUMO_PUSH = "/device/fumo/push/";
    private final String pushId;

    public PushRegistrationAction(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public RestRequest.HttpMethod getMethod() {
        return RestRequest.HttpMethod.POST;
    }

    @Override
    public String getURI() {
        return "https://" + URL_OSP_SERVER + URL_FUMO_PUSH;
    }

    @Override
    public String getBody() {
        return "<push>" + DeviceRegistrationBody.element("providerId", new ProviderInfo().getDeviceId())
                + DeviceRegistrationBody.element("pushId", pushId) + "</push>";
    }

    @Override
    public NetworkResult getResult(RestResponse response) {
        return new PushRegistrationResult(response);
    }
}
