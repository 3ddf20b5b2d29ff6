/*
 * Checks primary MSSI eligibility for a ctn. It sends the service id and role values with the ctn
 * and common headers, enqueues the call, and returns the same Call so the caller can cancel it.
 * The converter hands the response body's Eligibility list to the callback. A cancelled call
 * produces no callback.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningRole;
import com.samsung.android.numbersync.restapimanager.commonconstants.TwinningServiceId;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.Eligibility;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.GetTwinningRelationEligibilityResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.TwinningApiServiceInterface;

import java.util.List;

import retrofit2.Call;

public class GetTwinningRelationEligibilityService extends BaseService {
    public Call<GetTwinningRelationEligibilityResponseBody> getTwinningRelationEligibility(String ctn,
                final RestApiCallback<List<Eligibility>> callback) {
        TwinningApiServiceInterface twinningApiServiceInterface = this.serviceGenerator.createService(
            TwinningApiServiceInterface.class);
        Call<GetTwinningRelationEligibilityResponseBody> twinningRelationEligibility =
            twinningApiServiceInterface.getTwinningRelationEligibility(TwinningServiceId.MSSI.getValue(),
                TwinningRole.PRIMARY.getValue(), ctn, CommonHeaders.getCommonHeaderMap());
        // Enqueued before being returned, so the returned Call is already running; enqueuing or
        // executing it again throws IllegalStateException, while cancel still works.
        enqueCall(twinningRelationEligibility, callback);
        return twinningRelationEligibility;
    }

    private void enqueCall(Call<GetTwinningRelationEligibilityResponseBody> twinningRelationEligibility,
                           final RestApiCallback<List<Eligibility>> callback) {
        twinningRelationEligibility.enqueue(
            createCallback(new DataModelConverter<GetTwinningRelationEligibilityResponseBody, List<Eligibility>>() {
                @Override
                public List<Eligibility> convertResponse(
                    GetTwinningRelationEligibilityResponseBody getTwinningRelationEligibilityResponseBody) {
                    // Passes on the body's eligibility list as it is.
                    return getTwinningRelationEligibilityResponseBody.getEligibility();
                }
            }, callback));
    }
}
