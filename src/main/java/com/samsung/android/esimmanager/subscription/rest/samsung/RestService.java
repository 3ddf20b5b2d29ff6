package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.google.gson.JsonObject;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpInitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpSecondRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * Client of the Samsung / TS.43 entitlement server at the operator's entitlement URL.
 */
public class RestService extends RestBase {
    private SamsungEsService mEsService;
    private String mPath;

    public RestService(FlowBase flowBase) {
        super(flowBase);
        mRestErrorController = new RestErrorController(flowBase.getFlowManagerHandler(),
                flowBase.getFlowHandler(), flowBase.getAuthManager());
        mESHttpManager = new HttpManager<>(SamsungEsService.class, mRestErrorController,
                FlowManager.getsInfoManager().isIncreaseTimeout());
        setBaseUrl(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        mESHttpManager.setBaseUrl(baseUrl);
        FlowManager.getsInfoManager().setEsHost(mESHttpManager.getHost());
        mEsService = (SamsungEsService) mESHttpManager.getRestService();
        mPath = mESHttpManager.getPath();
    }

    private Map<String, String> makeHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/vnd.wap.connectivity-xml");
        if (FlowManager.getsInfoManager().getUserAgent() != null) {
            headers.put("User-Agent", FlowManager.getsInfoManager().getUserAgent());
        }
        return headers;
    }

    /**
     * Sends an operation or auth request; a RequestBase is checked first (IllegalArgumentException).
     */
    public void asyncRequest(Object request, Callback<Rcc14Response> callback) {
        if (request instanceof RequestBase) {
            ((RequestBase) request).isValid();
        }
        asyncRequest(RequestBase.toQueryMap(request), callback);
    }

    public void asyncRequest(Map<String, String> query, Callback<Rcc14Response> callback) {
        asyncRequest(mPath, query, callback);
    }

    /**
     * Sends the query to another URL of the server, such as an OpenID redirect URL.
     */
    public void asyncRequest(String url, Map<String, String> query, Callback<Rcc14Response> callback) {
        retrofit2.Call<Rcc14Response> call = mEsService.request(url, makeHeaders(), query);
        call.enqueue(callback);
        setRetrofitCall(call);
    }

    public void asyncEapInitial(RequestBase request, Callback<JsonObject> callback) {
        retrofit2.Call<JsonObject> call = mEsService.eapInitial(mPath, makeHeaders(), request.toQueryMap());
        call.enqueue(callback);
        setRetrofitCall(call);
    }

    public void asyncEapRelay(String eapRelayPacket, Callback<Rcc14Response> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("eap-relay-packet", eapRelayPacket);
        retrofit2.Call<Rcc14Response> call = mEsService.eapRelay(mPath, makeHeaders(), body);
        call.enqueue(callback);
        setRetrofitCall(call);
    }

    public void asyncSmsOtpInitRequest(SmsOtpInitialRequest request, Callback<Void> callback) {
        retrofit2.Call<Void> call = mEsService.requestNoContent(mPath, makeHeaders(), request.toQueryMap());
        call.enqueue(callback);
        setRetrofitCall(call);
    }

    public void asyncSmsOtpSecondRequest(SmsOtpSecondRequest request, Callback<Rcc14Response> callback) {
        asyncRequest(request, callback);
    }

    /**
     * The value of the first parm of that name (any case) in the document, or null.
     */
    public static String findParm(Rcc14Response response, String name) {
        return (response == null) ? null : findParm(response.getCharacteristics(), name);
    }

    /**
     * The value of the first parm of that name in the characteristic or the ones inside it.
     */
    public static String findParm(Rcc14Response.Characteristic characteristic, String name) {
        return findParm(java.util.Collections.singletonList(characteristic), name);
    }

    private static String findParm(List<Rcc14Response.Characteristic> characteristics, String name) {
        if (characteristics == null) {
            return null;
        }
        for (Rcc14Response.Characteristic characteristic : characteristics) {
            if (characteristic.getParms() != null) {
                for (Rcc14Response.Parm parm : characteristic.getParms()) {
                    if (name.equalsIgnoreCase(parm.getName())) {
                        return parm.getValue();
                    }
                }
            }
            String value = findParm(characteristic.getCharacteristics(), name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
