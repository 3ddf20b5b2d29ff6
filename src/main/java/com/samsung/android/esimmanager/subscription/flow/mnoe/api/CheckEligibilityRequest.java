/*
 * Builds the eligibility-check request that Gson writes as JSON. It has the same fixed operation,
 * app and version fields and Build-derived terminal values as the configuration request, plus the
 * companion's vendor and model. The constructor always sets the vendor to a fixed string, while
 * the caller supplies the model. toString lists every field between [CEReq: and ], with the three
 * identifiers passed through Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import java.util.Objects;

public class CheckEligibilityRequest extends Request {

    public static final String OPERATION_CHECK_ELIGIBILITY = "CheckEligibility";

    @SerializedName("operation")
    final String mOperation = OPERATION_CHECK_ELIGIBILITY;

    @SerializedName("app")
    final String mApp = "CompanionDevice";

    @SerializedName("vers")
    int mVersion = 1;

    @SerializedName("terminal_vendor")
    String mTerminalVendor = Build.MANUFACTURER;

    @SerializedName("terminal_model")
    String mTerminalModel = Build.MODEL;

    @SerializedName("terminal_sw_version")
    String mTerminalSwVersion = Build.VERSION.RELEASE;

    @SerializedName("terminal_id")
    String mTerminalId;

    @SerializedName("subscription_id")
    String mSubscriptionId;

    @SerializedName("terminal_sim_slot_index")
    int mTerminalSimSlotIndex;

    @SerializedName("companion_terminal_id")
    String mCompanionTerminalId;

    /**
     * This is not a constructor argument: the constructor assigns a constant, so every instance
     * serializes the same vendor value under companion_terminal_vendor.
     */
    @SerializedName("companion_terminal_vendor")
    String mCompanionTerminalVendor;

    @SerializedName("companion_terminal_model")
    String mCompanionTerminalModel;

    /**
     * Four strings are required, and a failing check throws NullPointerException naming the
     * parameter; terminalSimSlotIndex accepts any int, negative values included.
     */
    public CheckEligibilityRequest(String terminalId, String subscriptionId, int terminalSimSlotIndex,
            String companionTerminalId, String companionTerminalModel) {
        mTerminalId = Objects.requireNonNull(terminalId, "terminalId is marked non-null but is null");
        mSubscriptionId = Objects.requireNonNull(subscriptionId, "subscriptionId is marked non-null but is null");
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = Objects.requireNonNull(companionTerminalId, "companionTerminalId is marked non-null but is null");
        mCompanionTerminalVendor = "Samsung";
        mCompanionTerminalModel = Objects.requireNonNull(companionTerminalModel, "companionTerminalModel is marked non-null but is null");
    }

    @Override
    public String toString() {
        // The companion vendor and model are appended as plain text, not through Util.conceal, so
        // a model string M makes the summary end with |M].
        StringBuilder builder = new StringBuilder("");
        builder.append("[CEReq:");
        builder.append(mOperation + "|");
        builder.append(mApp + "|");
        builder.append(mVersion + "|");
        builder.append(Util.conceal(mTerminalId, true) + "|");
        builder.append(mTerminalVendor + "|");
        builder.append(mTerminalModel + "|");
        builder.append(mTerminalSwVersion + "|");
        builder.append(Util.conceal(mSubscriptionId, true) + "|");
        builder.append(mTerminalSimSlotIndex + "|");
        builder.append(Util.conceal(mCompanionTerminalId, true) + "|");
        builder.append(mCompanionTerminalVendor + "|");
        builder.append(mCompanionTerminalModel + "]");
        return builder.toString();
    }
}
