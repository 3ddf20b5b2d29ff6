/*
 * Sends each entitlement request to the server asynchronously through the retrofit service
 * interface and returns the enqueued Call, while the result arrives on the supplied Callback. The
 * JSON requests share one stored path and a header set built fresh by makeEricssonHeaders for each
 * send. The constructor or setEsService builds that path from the given path plus the operator's
 * extended path. The OAuth token exchange works differently: it takes its path from the request's
 * redirect URI and sends only an Accept header.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RestApi {

    /**
     * Path for every request except the OAuth token call; once set it already includes any
     * operator extended path.
     */
    private String mPath;
    private EricssonEsService mEsService;

    /**
     * To make http request
     * @param path : url path
     * @param ericssonEsService : retrofit2 api
     */
    RestApi(String path, EricssonEsService ericssonEsService) {
        // The extended path is appended only when the operator info supplies one, and concat adds
        // no separator, so "entitlement" with "/gear" becomes "entitlement/gear"; with null the
        // path stays as given.
        mPath = path;
        mEsService = ericssonEsService;
        String extendedPath = FlowManager.getsInfoManager().getOperatorInfo().getExtendedPath();
        if (extendedPath != null) {
            mPath = mPath.concat(extendedPath);
        }
    }

    /**
     * Replaces both path and service and recomputes the suffix from the current operator info, so
     * callers must pass the bare path from the HTTP manager; passing mPath back would append the
     * suffix twice.
     */
    protected void setEsService(String path, EricssonEsService esService) {
        mPath = path;
        mEsService = esService;
        String extendedPath = FlowManager.getsInfoManager().getOperatorInfo().getExtendedPath();
        if (extendedPath != null) {
            mPath = mPath.concat(extendedPath);
        }
    }

    /**
     * Headers are built at send time, so a token saved after construction is used; enqueue runs
     * the request asynchronously and the returned call lets the owner track or cancel it.
     */
    public Call<?> asyncInitialAuthN(List<InitialRequest> request, Callback<List<InitialResponse>> callback) {
        Call<List<InitialResponse>> call = mEsService.initialRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncIpAuthRequest(List<IpAuthRequest> request, Callback<List<IpAuthResponse>> callback) {
        Call<List<IpAuthResponse>> call = mEsService.ipAuthRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncEapPayldAuthN(List<EapPayldRequest> request, Callback<List<EapPayldResponse>> callback) {
        Call<List<EapPayldResponse>> call = mEsService.eapPayldRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    /**
     * The grant type, code, redirect URI and client id sent to the server are all read from the
     * request object.
     */
    public Call<?> asyncOAuthTokenRequest(OAuthTokenRequest request, Callback<OAuthTokenResponse> callback,
                                             String clientId, String clientSecret) {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Accept", "application/json");
        // The token path is taken from the redirect uri, without its leading slash
        String path = "/token";
        try {
            path = new URL(request.getRedirectUri()).getPath();
            if (path.startsWith("/") && path.length() > 1) {
                path = path.substring(1, path.length());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The test-server flag overrides any path taken from the redirect URI.
        if (FlowManager.getsInfoManager().isEricssonTestServer()) {
            path = "/sam/token";
        }

        Call<OAuthTokenResponse> call = mEsService.oAuthTokenRequest(
                path, header, request.getGrantType(),request.getCode(),
                request.getRedirectUri(),request.getClientId());
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncRegisteredDevices(List<RequestBase> request, Callback<List<RegisteredDevicesResponse>> callback) {
        Call<List<RegisteredDevicesResponse>> call = mEsService.registeredDeviceRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncServiceEntitlementStatus(List<RequestBase> request, Callback<List<ServiceEntitlementStatusResponse>> callback) {
        Call<List<ServiceEntitlementStatusResponse>> call = mEsService.serviceEntitlementStatus(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncManagePushToken(List<RequestBase> request, Callback<List<ManagePushTokenResponse>> callback) {
        Call<List<ManagePushTokenResponse>> call = mEsService.managePushTokenRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncManageService(List<RequestBase> request, Callback<List<ManageServiceResponse>> callback) {
        Call<List<ManageServiceResponse>> call = mEsService.manageServiceRequest(mPath, makeEricssonHeaders(), request);
        call.enqueue(callback);
        return call;
    }

    /**
     * The bearer header is added only when the last token type saved in preferences equals the
     * OAUTH_2 ordinal; otherwise no authorization header is sent.
     */
    private HashMap<String, String> makeEricssonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("x-generic-protocol-version", "1.0");
        headers.put("x-application-category", "GearSubscription");
        if (PreferenceHelper.getLastTokenType() == TokenType.OAUTH_2.ordinal()) {
            headers.put("authorization", "Bearer " + PreferenceHelper.getOAuthAccessToken());
        }
        return headers;
    }
}
