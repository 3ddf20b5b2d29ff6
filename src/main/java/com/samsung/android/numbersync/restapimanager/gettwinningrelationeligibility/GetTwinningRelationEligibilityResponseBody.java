package com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the eligibility call.
 */
public class GetTwinningRelationEligibilityResponseBody {
    @Expose
    @SerializedName("eligibility")
    private List<Eligibility> eligibility;

    public List<Eligibility> getEligibility() {
        return eligibility;
    }
}
