package com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdAccessTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OpenID Connect through the Samsung entitlement server: it names the operator's sign-in page
 * ("url", shown to the user, event 21), trades the authorization code for an access token
 * (event 23) and that for the entitlement token (event 24). Failures are event 25.
 */
public class SamsungOpenIdService extends AuthBase implements OpenIdService {
    protected RestService mRestService;

    public SamsungOpenIdService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    /**
     * Sends the request and posts the named parm of the answer as the event, or fails.
     */
    protected void request(Object request, final String parmName, final int event) {
        try {
            mRestService.asyncRequest(request, new Callback<Rcc14Response>() {
                @Override
                public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                    String value = response.isSuccessful()
                            ? RestService.findParm(response.body(), parmName) : null;
                    if (value != null) {
                        mAuthHandler.obtainMessage(event, value).sendToTarget();
                    } else {
                        mRestService.authErrorHandle(call, this, response);
                    }
                }

                @Override
                public void onFailure(Call<Rcc14Response> call, Throwable t) {
                    mRestService.authErrorHandle(call, this, null);
                }
            });
        } catch (IllegalArgumentException e) {
            mAuthHandler.sendEmptyMessage(25);
        }
    }

    @Override
    public void executeOpenId() {
        try {
            mRestService.asyncRequest(OpenIdRequest.make(getDeviceId(),
                    FlowManager.getsInfoManager().getSecondaryDeviceImei()), new Callback<Rcc14Response>() {
                @Override
                public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                    String url = response.isSuccessful() ? RestService.findParm(response.body(), "url") : null;
                    if (url != null) {
                        mAuthHandler.obtainMessage(21, AuthResponse.builder().result(AuthResult.SUCCESS)
                                .webViewData(WebViewData.builder().methodType(HttpMethod.GET).url(url).build())
                                .build()).sendToTarget();
                    } else {
                        mRestService.authErrorHandle(call, this, response);
                    }
                }

                @Override
                public void onFailure(Call<Rcc14Response> call, Throwable t) {
                    mRestService.authErrorHandle(call, this, null);
                }
            });
        } catch (IllegalArgumentException e) {
            mAuthHandler.sendEmptyMessage(25);
        }
    }

    @Override
    public void requestAccessToken(OpenIdData openIdData) {
        request(OpenIdAccessTokenRequest.make(getDeviceId(), openIdData.getAuthCode()),
                "access_token", 23);
    }

    @Override
    public void requestToken(String accessToken) {
        request(OpenIdTokenRequest.make(getDeviceId(), accessToken), "token", 24);
    }

    /**
     * The error page that the redirect URL shows goes to the app (event 27).
     */
    @Override
    public void requestErrorUrl(String redirectUrl) {
        mAuthHandler.obtainMessage(27, AuthResponse.builder().result(AuthResult.AUTH_FAIL)
                .webViewData(WebViewData.builder().methodType(HttpMethod.GET).url(redirectUrl).build())
                .build()).sendToTarget();
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
