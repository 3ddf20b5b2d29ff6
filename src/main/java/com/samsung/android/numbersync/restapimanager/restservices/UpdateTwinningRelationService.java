/*
 * Sends twinning-relation updates to a REST API through Retrofit and reports each result
 * asynchronously through a RestApiCallback<TwinningRelation>. Three base methods follow one
 * pattern. Each builds a fresh API client, packs six fields into an
 * UpdateTwinningRelationRequestBody, calls an endpoint with serviceId, twinningReferenceId, ctnId
 * and the common headers, and enqueues the call with a converter that extracts the
 * TwinningRelation. They differ only in the interface method they call and in its response type.
 * The remaining methods are wrappers that fix the service ID, the ctnId literal and some fields
 * (often to null) before delegating to a base method.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;
import com.samsung.android.numbersync.restapimanager.restapiutils.BaseServiceGenerator;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels.UpdateTwinningRelationRequestBody;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.apimodels.UpdateTwinningRelationResponseBody;
import com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation;

import retrofit2.Call;

/**
 * Every public method returns once the call is enqueued; the result arrives later through the
 * callback argument, via the inherited createCallback.
 */
public class UpdateTwinningRelationService extends BaseService {
    //common update
    public void updateTwinningRelation(
            String serviceId,
            String twinningReferenceId,
            String ctnId,
            String newSecondaryDeviceId,
            String newSecondaryCtnId,
            String twinningStatus,
            Boolean isGetPrimaryNotifications,
            String hostType,
            String twinningRole,
            RestApiCallback<TwinningRelation> callback) {

        // A new generator and client are created on each invocation rather than held in a field,
        // so requests share no client object kept by this class.
        TwinningApiServiceInterface tasi = new BaseServiceGenerator().createService(TwinningApiServiceInterface.class);
        // The constructor takes the six fields by position; swapping two String arguments would
        // still compile but send wrong values. All three base methods build the body identically.
        UpdateTwinningRelationRequestBody updateTwinningRelationRequestBody = new UpdateTwinningRelationRequestBody(
                newSecondaryDeviceId,
                newSecondaryCtnId,
                twinningStatus,
                isGetPrimaryNotifications,
                hostType,
                twinningRole
        );
        // serviceId, twinningReferenceId and ctnId are passed separately from the body, and the
        // header map is requested from CommonHeaders on every call.
        Call<UpdateTwinningRelationResponseBody> call = tasi.updateTwinningRelation(
                serviceId,
                twinningReferenceId,
                ctnId,
                CommonHeaders.getCommonHeaderMap(),
                updateTwinningRelationRequestBody);

        // enqueue sends the request asynchronously, and the converter means the caller's callback
        // only ever receives a TwinningRelation, never the raw response body. A Retrofit Call may
        // be enqueued only once, so each invocation relies on the new Call built above.
        call.enqueue(createCallback(new DataModelConverter<UpdateTwinningRelationResponseBody, TwinningRelation>() {
            @Override
            public TwinningRelation convertResponse(UpdateTwinningRelationResponseBody response) {
                return response.getTwinningRelation();
            }
        }, callback));
    }

    //twinning status update
    public void updateTwinningRelationStatus(
            String serviceId,
            String twinningReferenceId,
            String ctnId,
            String newSecondaryDeviceId,
            String newSecondaryCtnId,
            String twinningStatus,
            Boolean isGetPrimaryNotifications,
            String hostType,
            String twinningRole,
            RestApiCallback<TwinningRelation> callback) {

        TwinningApiServiceInterface tasi = new BaseServiceGenerator().createService(TwinningApiServiceInterface.class);
        UpdateTwinningRelationRequestBody updateTwinningRelationRequestBody = new UpdateTwinningRelationRequestBody(
                newSecondaryDeviceId,
                newSecondaryCtnId,
                twinningStatus,
                isGetPrimaryNotifications,
                hostType,
                twinningRole
        );
        // This endpoint is declared to return TwinningRelation directly, so the converter below is
        // typed <TwinningRelation, TwinningRelation>. It still unwraps the result through
        // getTwinningRelation().
        Call<TwinningRelation> call = tasi.updateTwinningRelationStatus(
                serviceId,
                twinningReferenceId,
                ctnId,
                CommonHeaders.getCommonHeaderMap(),
                updateTwinningRelationRequestBody);

        call.enqueue(createCallback(new DataModelConverter<TwinningRelation, TwinningRelation>() {
            @Override
            public TwinningRelation convertResponse(TwinningRelation response) {
                return response.getTwinningRelation();
            }
        }, callback));
    }

    //network management update
    public void updateTwinningRelationNetworkStatus(
            String serviceId,
            String twinningReferenceId,
            String ctnId,
            String newSecondaryDeviceId,
            String newSecondaryCtnId,
            String twinningStatus,
            Boolean isGetPrimaryNotifications,
            String hostType,
            String twinningRole,
            RestApiCallback<TwinningRelation> callback) {

        TwinningApiServiceInterface tasi = new BaseServiceGenerator().createService(TwinningApiServiceInterface.class);
        UpdateTwinningRelationRequestBody updateTwinningRelationRequestBody = new UpdateTwinningRelationRequestBody(
                newSecondaryDeviceId,
                newSecondaryCtnId,
                twinningStatus,
                isGetPrimaryNotifications,
                hostType,
                twinningRole
        );
        // Same body and path parameters as updateTwinningRelation; only the interface method
        // differs.
        Call<UpdateTwinningRelationResponseBody> call = tasi.updateTwinningRelationNetworkStatus(
                serviceId,
                twinningReferenceId,
                ctnId,
                CommonHeaders.getCommonHeaderMap(),
                updateTwinningRelationRequestBody);

        call.enqueue(createCallback(new DataModelConverter<UpdateTwinningRelationResponseBody, TwinningRelation>() {
            @Override
            public TwinningRelation convertResponse(UpdateTwinningRelationResponseBody response) {
                return response.getTwinningRelation();
            }
        }, callback));
    }

    /*
     * MSSI Services
     */
    public void updatePrimaryMultiSimTwinningRelationStatus(
            String twinningReferenceId,
            String twinningStatus,
            RestApiCallback<TwinningRelation> callback
    ) {
        // Fixes the service to MSSI, the role to PRIMARY and the ctnId slot to the literal
        // "ctn_id". The secondary IDs, notification flag and host type go as null, leaving
        // twinningStatus and the role as the only non-null body fields.
        updateTwinningRelationStatus(
                TwinningServiceId.MSSI.getValue(),
                twinningReferenceId,
                "ctn_id",
                null,
                null,
                twinningStatus,
                null,
                null,
                TwinningRole.PRIMARY.getValue(),
                callback);
    }

    public void updatePrimaryMultiSimTwinningRelationNetworkStatus(
            String twinningReferenceId,
            String twinningRole,
            RestApiCallback<TwinningRelation> callback
    ) {
        // twinningStatus is null here too, so the role is the only non-null body field. For
        // example, ("ref1", role, cb) sends serviceId MSSI, path values "ref1" and "ctn_id", and a
        // body carrying only role.
        updateTwinningRelationNetworkStatus(
                TwinningServiceId.MSSI.getValue(),
                twinningReferenceId,
                "ctn_id",
                null,
                null,
                null,
                null,
                null,
                twinningRole,
                callback);
    }

    public void updatePrimaryMultiSimTwinningRelation(
            String twinningReferenceId,
            String twinningRole,
            String hostType,
            String twinningStatus,
            Boolean isGetPrimaryNotifications,
            RestApiCallback<TwinningRelation> callback
    ) {
        // Forwards every caller-supplied field; only newSecondaryDeviceId and newSecondaryCtnId
        // are forced to null.
        updateTwinningRelation(
                TwinningServiceId.MSSI.getValue(),
                twinningReferenceId,
                "ctn_id",
                null,
                null,
                twinningStatus,
                isGetPrimaryNotifications,
                hostType,
                twinningRole,
                callback);
    }

    public void updatePrimaryCloudoEmsiTwinningRelation(
            String twinningReferenceId,
            String newSecondaryDeviceId,
            String newSecondaryCtnId,
            RestApiCallback<TwinningRelation> callback
    ) {
        // This is the only wrapper that uses CLOUD_EMSI and the only one that fills the new
        // secondary IDs. Status, notification flag and host type go as null, and the role is fixed
        // to PRIMARY.
        updateTwinningRelation(
                TwinningServiceId.CLOUD_EMSI.getValue(),
                twinningReferenceId,
                "ctn_id",
                newSecondaryDeviceId,
                newSecondaryCtnId,
                null,
                null,
                null,
                TwinningRole.PRIMARY.getValue(),
                callback);
    }
}
