/*
 * Requests a twinning-relation activation code. A request body holding the role value is sent with
 * the service id value, the common headers and the ctn through a TwinningApiServiceInterface
 * proxy. The activation code taken from the response body reaches the callback asynchronously, and
 * errors arrive through BaseService's ErrorResponse handling.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels.CreateTwinningActivationCodeRequestBody;
import com.samsung.android.numbersync.restapimanager.createtwinningactivationcode.apimodels.CreateTwinningActivationCodeResponseBody;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;

public class CreateTwinningActivationCodeService extends BaseService {
    /**
     * Returns as soon as the call is enqueued; the result comes later through callback, and the
     * Call is not returned, so the caller cannot cancel it.
     */
    public void createTwinningRelationActivationCode(TwinningServiceId twinningServiceId, String ctn,
        TwinningRole twinningRole,
        final RestApiCallback<TwinningRelationActivationCode> callback) {
        // The inherited generator builds its OkHttp client only on its first createService call;
        // later calls reuse it.
        TwinningApiServiceInterface twinningApiServiceInterface = this.serviceGenerator.createService(
            TwinningApiServiceInterface.class);
        CreateTwinningActivationCodeRequestBody createTwinningActivationCodeRequestBody =
            new CreateTwinningActivationCodeRequestBody(twinningRole.getValue());
        twinningApiServiceInterface.createTwinningRelationActivationCode(twinningServiceId.getValue(),
            CommonHeaders.getCommonHeaderMap(), ctn, createTwinningActivationCodeRequestBody)
                                   .enqueue(createCallback(
                                       new DataModelConverter<CreateTwinningActivationCodeResponseBody, TwinningRelationActivationCode>() {
                                           @Override
                                           public TwinningRelationActivationCode convertResponse(
                                               CreateTwinningActivationCodeResponseBody createTwinningActivationCodeResponseBody) {
                                               // The converter only unwraps the activation code
                                               // from the response body before onSuccess receives
                                               // it.
                                               return createTwinningActivationCodeResponseBody.getTwinningRelationActivationCode();
                                           }
                                       }, callback));
    }
}
