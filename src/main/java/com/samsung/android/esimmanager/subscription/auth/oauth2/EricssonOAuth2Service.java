package com.samsung.android.esimmanager.subscription.auth.oauth2;

import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.oauth2.model.OAuth2Result;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OAuth 2.0 authorization code flow with the Ericsson server: the user signs in on the server's
 * authorize page (event 31), the code comes back from the app and is traded for the tokens
 * (event 33). Failures are event 34.
 */
public class EricssonOAuth2Service extends AuthBase implements OAuth2Service {
    static final String CLIENT_ID = "GearSubscription";
    private RestService mRestService;

    public EricssonOAuth2Service(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    private String getRedirectUri() {
        return Uri.parse(FlowManager.getsInfoManager().getEntitlementUrl().get(0)).buildUpon()
                .path("callback").build().toString();
    }

    @Override
    public void executeOAuth2() {
        String url = Uri.parse(FlowManager.getsInfoManager().getEntitlementUrl().get(0)).buildUpon()
                .path("authorize")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", getRedirectUri())
                .build().toString();
        mAuthHandler.obtainMessage(31, AuthResponse.builder().result(AuthResult.SUCCESS)
                .webViewData(WebViewData.builder().methodType(HttpMethod.GET).url(url).build())
                .build()).sendToTarget();
    }

    @Override
    public void requestToken(String authorizationCode) {
        try {
            mRestService.asyncOAuthTokenRequest(OAuthTokenRequest.make(authorizationCode,
                    getRedirectUri(), CLIENT_ID), new Callback<OAuthTokenResponse>() {
                @Override
                public void onResponse(Call<OAuthTokenResponse> call, Response<OAuthTokenResponse> response) {
                    OAuthTokenResponse body = response.body();
                    if (response.isSuccessful() && body != null && body.getAccessToken() != null) {
                        String tokenMessage = new Gson().toJson(new EapAkaTokenMessage(
                                body.getAccessToken(), 1, getImsiInNai(), getDeviceId()));
                        mAuthHandler.obtainMessage(33, new OAuth2Result(body.getAccessToken(),
                                System.currentTimeMillis() + body.getExpiresIn() * 1000L,
                                body.getRefreshToken(), tokenMessage)).sendToTarget();
                    } else {
                        mAuthHandler.sendEmptyMessage(34);
                    }
                }

                @Override
                public void onFailure(Call<OAuthTokenResponse> call, Throwable t) {
                    mAuthHandler.sendEmptyMessage(34);
                }
            }, CLIENT_ID, null);
        } catch (Exception e) {
            mAuthHandler.sendEmptyMessage(34);
        }
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
