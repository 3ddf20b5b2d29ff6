/*
 * Deletes a twinning relation by id. Service id and role arrive as strings, and the two helpers
 * supply the MSSI primary values or the cloud EMSI id with a null role. The parsed
 * TwinningRelation is unwrapped before the callback, and errors go through BaseService.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;
import com.samsung.android.numbersync.restapimanager.restapiutils.BaseServiceGenerator;

import retrofit2.Call;

public class DeleteTwinningRelationService extends BaseService {
    public void deleteTwinningRelation(String twinningServiceId, String ctn, String twinningRole,
        String twinningRelationId,
        final RestApiCallback<TwinningRelation> callback) {
        // A new generator is made on every call instead of using the inherited serviceGenerator,
        // so each delete builds its own OkHttp client and a generator set through
        // setServiceGenerator is not used here.
        BaseServiceGenerator baseServiceGenerator = new BaseServiceGenerator();
        TwinningApiServiceInterface twinningApiServiceInterface = baseServiceGenerator.createService(
            TwinningApiServiceInterface.class);
        // The interface takes service id, relation id, ctn, role, then headers, which is not the
        // order of this method's parameters.
        Call<TwinningRelation> deleteTwinningRelationResponseBodyCall =
            twinningApiServiceInterface.deleteTwinningRelation(twinningServiceId,
                twinningRelationId, ctn, twinningRole, CommonHeaders.getCommonHeaderMap());
        deleteTwinningRelationResponseBodyCall.enqueue(
            createCallback(new DataModelConverter<TwinningRelation, TwinningRelation>() {
                @Override
                public TwinningRelation convertResponse(TwinningRelation deleteTwinningRelationResponseBody) {
                    return deleteTwinningRelationResponseBody.getTwinningRelation();
                }
            }, callback));
    }

    public void deletePrimaryMultiSimTwinningRelation(String primaryCtn, String twinningRelationId,
        final RestApiCallback<TwinningRelation> callback) {
        deleteTwinningRelation(TwinningServiceId.MSSI.getValue(), primaryCtn,
            TwinningRole.PRIMARY.getValue(), twinningRelationId, callback);
    }

    public void deleteCloudEmsiTwinningRelation(String primaryCtn, String twinningRelationId,
        final RestApiCallback<TwinningRelation> callback) {
        // The role is passed as null for cloud EMSI.
        deleteTwinningRelation(TwinningServiceId.CLOUD_EMSI.getValue(), primaryCtn,
            null, twinningRelationId, callback);
    }
}
