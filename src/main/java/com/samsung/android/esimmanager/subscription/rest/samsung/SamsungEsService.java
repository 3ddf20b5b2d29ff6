package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.google.gson.JsonObject;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Samsung / TS.43 entitlement server: operations are GET requests with query parameters
 * answered by an XML provisioning document; EAP-AKA relays its packets as JSON
 * ("eap-relay-packet").
 */
public interface SamsungEsService {
    @GET
    Call<Rcc14Response> request(@Url String path, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query);

    @GET
    Call<Void> requestNoContent(@Url String path, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query);

    @GET
    Call<JsonObject> eapInitial(@Url String path, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query);

    @POST
    Call<Rcc14Response> eapRelay(@Url String path, @HeaderMap Map<String, String> headers,
            @Body JsonObject eapRelayPacket);
}
