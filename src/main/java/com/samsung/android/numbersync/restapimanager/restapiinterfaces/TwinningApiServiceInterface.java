package com.samsung.android.numbersync.restapimanager.restapiinterfaces;

import com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels.CreateTwinningActivationCodeRequestBody;
import com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels.CreateTwinningActivationCodeResponseBody;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.apimodels.CreateTwinningRelationRequestBody;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.GetTwinningRelationEligibilityResponseBody;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels.UpdateTwinningRelationRequestBody;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels.UpdateTwinningRelationResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The twinning endpoints of the NumberSync server, relative to RestApiConfig's base URL. The line
 * that asks is named by its ctn.
 */
public interface TwinningApiServiceInterface {
    @POST("services/{serviceId}/twinningRelations")
    Call<TwinningRelation> createTwinningRelation(@Path("serviceId") String serviceId,
            @HeaderMap Map<String, String> headers, @Query("ctn") String ctn,
            @Body CreateTwinningRelationRequestBody body);

    @GET("services/{serviceId}/twinningRelations/{twinningRelationId}")
    Call<GetTwinningRelationsResponseBody> getTwinningRelationsById(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @HeaderMap Map<String, String> headers);

    @GET("services/{serviceId}/twinningRelations/{twinningRelationId}/status")
    Call<GetTwinningRelationsResponseBody> getTwinningRelationsStatusById(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @HeaderMap Map<String, String> headers);

    @GET("services/{serviceId}/twinningRelations")
    Call<GetTwinningRelationsResponseBody> getTwinningRelationsByCtn(@Path("serviceId") String serviceId,
            @Query("role") String role, @HeaderMap Map<String, String> headers);

    @GET("twinningRelations")
    Call<GetTwinningRelationsResponseBody> getAllTwinningRelationsByCtn(@HeaderMap Map<String, String> headers);

    @GET("services/{serviceId}/twinningRelations")
    Call<GetTwinningRelationsResponseBody> getTwinningRelationsByIccid(@Path("serviceId") String serviceId,
            @Query("iccid") String iccid, @HeaderMap Map<String, String> headers);

    @GET("services/{serviceId}/twinningRelationEligibility")
    Call<GetTwinningRelationEligibilityResponseBody> getTwinningRelationEligibility(
            @Path("serviceId") String serviceId, @Query("role") String role, @Query("ctn") String ctn,
            @HeaderMap Map<String, String> headers);

    @POST("services/{serviceId}/twinningRelationActivationCodes")
    Call<CreateTwinningActivationCodeResponseBody> createTwinningRelationActivationCode(
            @Path("serviceId") String serviceId, @HeaderMap Map<String, String> headers, @Query("ctn") String ctn,
            @Body CreateTwinningActivationCodeRequestBody body);

    @DELETE("services/{serviceId}/twinningRelations/{twinningRelationId}")
    Call<com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation>
            deleteTwinningRelation(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @Query("ctn") String ctn,
            @Query("role") String role, @HeaderMap Map<String, String> headers);

    @PATCH("services/{serviceId}/twinningRelations/{twinningRelationId}")
    Call<UpdateTwinningRelationResponseBody> updateTwinningRelation(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @Query("ctn") String ctn,
            @HeaderMap Map<String, String> headers, @Body UpdateTwinningRelationRequestBody body);

    @PATCH("services/{serviceId}/twinningRelations/{twinningRelationId}/status")
    Call<com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation>
            updateTwinningRelationStatus(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @Query("ctn") String ctn,
            @HeaderMap Map<String, String> headers, @Body UpdateTwinningRelationRequestBody body);

    @PATCH("services/{serviceId}/twinningRelations/{twinningRelationId}/networkStatus")
    Call<UpdateTwinningRelationResponseBody> updateTwinningRelationNetworkStatus(@Path("serviceId") String serviceId,
            @Path("twinningRelationId") String twinningRelationId, @Query("ctn") String ctn,
            @HeaderMap Map<String, String> headers, @Body UpdateTwinningRelationRequestBody body);
}
