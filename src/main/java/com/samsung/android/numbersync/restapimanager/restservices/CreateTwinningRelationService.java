/*
 * Sends create-twinning-relation requests. createTwinningRelation puts its arguments into a
 * CreateTwinningRelationRequestBody and enqueues the call with the service id value, the common
 * headers and the ctn. Two helpers fix the service id and role for the primary MSSI case and the
 * secondary cloud EMSI case and pass null for the fields that case does not set. The server body
 * is parsed as a TwinningRelation, and the converter unwraps the nested relation before onSuccess.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.apimodels.CreateTwinningRelationRequestBody;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningToken;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;

import java.util.List;

public class CreateTwinningRelationService extends BaseService {
    /**
     * The parameter order differs from the request body constructor's order (role, device name,
     * secondary address, ICCID, notified flag, update flag, activation code, tokens), so keep both
     * aligned when adding a field.
     */
    public void createTwinningRelation(TwinningServiceId twinningServiceId, String ctn, TwinningRole twinningRole,
        String primaryDeviceName, Boolean primaryDeviceNotified, TwinningRelationActivationCode twinningRelationActivationCode,
        String secondaryAddress, String secondaryDeviceICCID, Boolean updateICCID, List<TwinningToken> twinningTokens,
        final RestApiCallback<TwinningRelation> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface = serviceGenerator.createService(
            TwinningApiServiceInterface.class);

        // Only the role is converted with getValue; the other fields go into the body as passed,
        // nulls included.
        CreateTwinningRelationRequestBody createTwinningRelationRequestBody = new CreateTwinningRelationRequestBody(
                twinningRole.getValue(), primaryDeviceName, secondaryAddress, secondaryDeviceICCID,
                primaryDeviceNotified, updateICCID, twinningRelationActivationCode, twinningTokens);

        twinningApiServiceInterface.createTwinningRelation(twinningServiceId.getValue(),
            CommonHeaders.getCommonHeaderMap(), ctn, createTwinningRelationRequestBody)
                                   .enqueue(createCallback(new DataModelConverter<TwinningRelation, TwinningRelation>() {
                                       @Override
                                       public TwinningRelation convertResponse(
                                           TwinningRelation createTwinningRelationResponseBody) {
                                           return createTwinningRelationResponseBody.getTwinningRelation();
                                       }
                                   }, callback));
    }

    public void createPrimaryMssiTwinningRelation(String primaryCtn, String primaryDeviceName,
        Boolean primaryDeviceNotified, TwinningRelationActivationCode twinningRelationActivationCode,
        List<TwinningToken> twinningTokens,
        final RestApiCallback<TwinningRelation> callback) {
        // For primary MSSI, secondaryAddress, secondaryDeviceICCID and updateICCID are null.
        createTwinningRelation(TwinningServiceId.MSSI, primaryCtn, TwinningRole.PRIMARY, primaryDeviceName,
            primaryDeviceNotified, twinningRelationActivationCode, null, null, null, twinningTokens,
                callback);
    }

    public void createSecondaryCloudEmsiTwinningRelation(String primaryCtn, String secondaryDeviceName,
        String secondaryAddress, String secondaryDeviceICCID, Boolean updateICCID,
        final RestApiCallback<TwinningRelation> callback) {
        // For secondary cloud EMSI, secondaryDeviceName fills the device-name slot, and the
        // notified flag, activation code and tokens are null.
        createTwinningRelation(TwinningServiceId.CLOUD_EMSI, primaryCtn, TwinningRole.SECONDARY, secondaryDeviceName,
            null, null, secondaryAddress, secondaryDeviceICCID, updateICCID, null, callback);
    }
}
