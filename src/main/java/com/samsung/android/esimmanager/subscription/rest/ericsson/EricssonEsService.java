package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The Ericsson entitlement server: every call posts a JSON array of messages to the server path.
 */
public interface EricssonEsService {
    @POST
    Call<List<InitialResponse>> initialRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<InitialRequest> request);

    @POST
    Call<List<IpAuthResponse>> ipAuthRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<IpAuthRequest> request);

    @POST
    Call<List<EapPayldResponse>> eapPayldRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<EapPayldRequest> request);

    @FormUrlEncoded
    @POST
    Call<OAuthTokenResponse> oAuthTokenRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Field("grant_type") String grantType,
            @Field("code") String code, @Field("redirect_uri") String redirectUri,
            @Field("client_id") String clientId);

    @POST
    Call<List<RegisteredDevicesResponse>> registeredDeviceRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<RequestBase> request);

    @POST
    Call<List<ServiceEntitlementStatusResponse>> serviceEntitlementStatus(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<RequestBase> request);

    @POST
    Call<List<ManagePushTokenResponse>> managePushTokenRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<RequestBase> request);

    @POST
    Call<List<ManageServiceResponse>> manageServiceRequest(@Url String path,
            @HeaderMap Map<String, String> headers, @Body List<RequestBase> request);
}
