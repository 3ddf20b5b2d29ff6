package com.samsung.android.esimmanager.subscription.auth.openid.service.v6_00;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequestWithCode;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OpenID of TS.43 6.0: the authorization code and state go straight to the server's redirect
 * URL, which answers with the entitlement token (event 24).
 */
public class TS43OpenIdService extends com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService {
    public TS43OpenIdService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    @Override
    public void requestAccessToken(OpenIdData openIdData) {
        OpenIdTokenRequestWithCode request;
        try {
            request = OpenIdTokenRequestWithCode.make(openIdData.getRedirectUrl(),
                    openIdData.getAuthCode(), openIdData.getState());
        } catch (IllegalArgumentException e) {
            mAuthHandler.sendEmptyMessage(25);
            return;
        }
        Map<String, String> query = new HashMap<>(RequestBase.toQueryMap(request));
        query.remove("redirectUrl");
        mRestService.asyncRequest(request.getRedirectUrl(), query, new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                String token = response.isSuccessful() ? RestService.findParm(response.body(), "token") : null;
                if (token != null) {
                    mAuthHandler.obtainMessage(24, token).sendToTarget();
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
}
