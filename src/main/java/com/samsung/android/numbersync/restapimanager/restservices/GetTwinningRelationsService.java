/*
 * Looks up twinning relations by relation id, status by id, service and role, all relations, or
 * ICCID. Each method creates a proxy from the inherited generator and passes its Call to
 * enqueCall. Every response is therefore parsed as GetTwinningRelationsResponseBody and reaches
 * the callback as a List<TwinningRelation>. Only getTwinningRelationsByCtn returns its Call, so it
 * is the only lookup a caller can cancel; a cancelled call produces no callback.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;

import java.util.List;

import retrofit2.Call;

public class GetTwinningRelationsService extends BaseService {
    /**
     * Sends the service id value and the relation id with the common headers.
     */
    public void getTwinningRelationsById(TwinningServiceId twinningServiceId, String twinningRelationId,
            RestApiCallback<List<TwinningRelation>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface = serviceGenerator.createService(
                TwinningApiServiceInterface.class);
        enqueCall(twinningApiServiceInterface.getTwinningRelationsById(twinningServiceId.getValue(), twinningRelationId,
                CommonHeaders.getCommonHeaderMap()), callback);
    }

    /**
     * Same arguments as getTwinningRelationsById, but through the interface's status endpoint; the
     * result type is the same list.
     */
    public void getTwinningRelationsStatusById(TwinningServiceId twinningServiceId, String twinningRelationId,
            RestApiCallback<List<TwinningRelation>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface = serviceGenerator.createService(
                TwinningApiServiceInterface.class);
        enqueCall(twinningApiServiceInterface.getTwinningRelationsStatusById(twinningServiceId.getValue(),
                twinningRelationId, CommonHeaders.getCommonHeaderMap()), callback);
    }

    /**
     * Takes no ctn argument; the request carries only the service id value, the role value and the
     * common headers. The returned Call is already enqueued, so the caller can only cancel it.
     */
    public Call<GetTwinningRelationsResponseBody> getTwinningRelationsByCtn(TwinningServiceId twinningServiceId,
            TwinningRole twinningRole, RestApiCallback<List<TwinningRelation>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface =
                serviceGenerator.createService(TwinningApiServiceInterface.class);
        Call<GetTwinningRelationsResponseBody> twinningRelationsByCtn =
                twinningApiServiceInterface.getTwinningRelationsByCtn(twinningServiceId.getValue(), twinningRole.getValue(),
                        CommonHeaders.getCommonHeaderMap());
        enqueCall(twinningRelationsByCtn, callback);
        return twinningRelationsByCtn;
    }

    /**
     * Sends only the common headers, with no service id or role.
     */
    public void getAllTwinningRelationsByCtn(RestApiCallback<List<TwinningRelation>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface =
                serviceGenerator.createService(TwinningApiServiceInterface.class);
        enqueCall(twinningApiServiceInterface.getAllTwinningRelationsByCtn(CommonHeaders.getCommonHeaderMap()),
                callback);
    }

    /**
     * Looks relations up by ICCID within one service id.
     */
    public void getTwinningRelationsByIccid(TwinningServiceId twinningServiceId, String iccid,
            RestApiCallback<List<TwinningRelation>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface =
                serviceGenerator.createService(TwinningApiServiceInterface.class);
        enqueCall(twinningApiServiceInterface.getTwinningRelationsByIccid(twinningServiceId.getValue(), iccid,
                CommonHeaders.getCommonHeaderMap()), callback);
    }

    /**
     * Shared by all five lookups, so a change to this converter changes what every one of them
     * delivers.
     */
    private void enqueCall(Call<GetTwinningRelationsResponseBody> getTwinningRelationsResponseBodyCall,
            RestApiCallback<List<TwinningRelation>> callback) {
        getTwinningRelationsResponseBodyCall.enqueue(createCallback(
                new DataModelConverter<GetTwinningRelationsResponseBody, List<TwinningRelation>>() {
                    @Override
                    public List<TwinningRelation> convertResponse(
                            GetTwinningRelationsResponseBody getTwinningRelationResponseBody) {
                        // Returns the body's relation list unchanged.
                        return getTwinningRelationResponseBody.getTwinningRelation();
                    }
                }, callback));
    }
}
