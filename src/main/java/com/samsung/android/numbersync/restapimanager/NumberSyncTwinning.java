package com.samsung.android.numbersync.restapimanager;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningToken;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.Eligibility;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.GetTwinningRelationEligibilityResponseBody;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restservices.CreateTwinningRelationService;
import com.samsung.android.numbersync.restapimanager.restservices.DeleteTwinningRelationService;
import com.samsung.android.numbersync.restapimanager.restservices.GetTwinningRelationEligibilityService;
import com.samsung.android.numbersync.restapimanager.restservices.GetTwinningRelationsService;
import com.samsung.android.numbersync.restapimanager.restservices.UpdateTwinningRelationService;

import java.util.List;

import retrofit2.Call;

/**
 * The twinning steps of the NumberSync screens, for the phone's line as the MSSI primary. The
 * server knows the line from the access token in RestApiConfig.COMMON_HEADERS.
 */
public class NumberSyncTwinning {
    /**
     * The returned Call can be cancelled, which then gives no callback.
     */
    public static Call<GetTwinningRelationsResponseBody> getSyncedWatchList(RestApiCallback<List<TwinningRelation>> callback) {
        return new GetTwinningRelationsService().getTwinningRelationsByCtn(TwinningServiceId.MSSI, TwinningRole.PRIMARY,
                callback);
    }

    public static Call<GetTwinningRelationEligibilityResponseBody> getTwinningRelationEligibility(String ctn,
            RestApiCallback<List<Eligibility>> callback) {
        return new GetTwinningRelationEligibilityService().getTwinningRelationEligibility(ctn, callback);
    }

    public static void activateRelation(String primaryCtn, String primaryDeviceName, Boolean primaryDeviceNotified,
            TwinningRelationActivationCode activationCode, List<TwinningToken> twinningTokens,
            RestApiCallback<TwinningRelation> callback) {
        new CreateTwinningRelationService().createPrimaryMssiTwinningRelation(primaryCtn, primaryDeviceName,
                primaryDeviceNotified, activationCode, twinningTokens, callback);
    }

    public static void deactivateRelation(String primaryCtn, String twinningRelationId,
            RestApiCallback<com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation> callback) {
        new DeleteTwinningRelationService().deletePrimaryMultiSimTwinningRelation(primaryCtn, twinningRelationId, callback);
    }

    public static void updateTwinningStatus(String twinningRelationId, String twinningStatus,
            RestApiCallback<com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation> callback) {
        new UpdateTwinningRelationService().updateTwinningRelationStatus(TwinningServiceId.MSSI.getValue(),
                twinningRelationId, "", null, null, twinningStatus, null, null, TwinningRole.PRIMARY.getValue(), callback);
    }
}
