package com.samsung.android.esimmanager.subscription.auth.cnb.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.NetworkManager;
import com.samsung.android.esimmanager.subscription.auth.cnb.model.CnbResult;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cellular network based authentication: over the cellular network the operator's network inserts
 * the subscriber into the plain HTTP request (on the operator's CNB port), and the server answers
 * with the token (event 42). Failures are event 43.
 */
public class SamsungCnbService extends AuthBase implements CnbService {
    private final NetworkManager mNetworkManager;
    private RestService mRestService;

    public SamsungCnbService(Context context, Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
        mNetworkManager = new NetworkManager(context, handler, telephonyManagerWrapper);
    }

    @Override
    public void isMobileDataOnlyUsed(int successEvent, int errorEvent, int mobileDataOffEvent) {
        mNetworkManager.isMobileDataOnlyUsed(successEvent, errorEvent, mobileDataOffEvent);
    }

    @Override
    public void useAllNetworkConnection() {
        mNetworkManager.useAllNetworkConnection();
    }

    @Override
    public void setHttpProtocolOnUrl(String port) {
        URI uri = URI.create(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
        mRestService.setBaseUrl("http://" + uri.getHost() + (port == null ? "" : ":" + port)
                + (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()));
    }

    @Override
    public void setHttpsProtocolOnUrl(String port) {
        mRestService.setBaseUrl(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
    }

    @Override
    public void initialRequest() {
        Map<String, String> query = new HashMap<>();
        query.put("terminal_id", getDeviceId());
        mRestService.asyncRequest(query, new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                String token = response.isSuccessful() ? RestService.findParm(response.body(), "token") : null;
                if (token != null) {
                    mAuthHandler.obtainMessage(42, new CnbResult(token)).sendToTarget();
                } else {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                mRestService.authErrorHandle(call, this, null);
            }
        });
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
