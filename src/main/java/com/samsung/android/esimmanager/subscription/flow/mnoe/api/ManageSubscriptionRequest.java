/*
 * Carries a subscription-management request for Gson to serialize. To the eligibility fields it
 * adds an int operation type, the companion's ICCID array and an EID. All six object arguments are
 * null-checked, and each failure throws NullPointerException, before any constructor assignment
 * runs. The companion vendor is a constant set in the constructor, and the terminal vendor, model
 * and release come from Build. toString renders the operation type, fields and each ICCID, with
 * identifiers passed through Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import java.util.Objects;

public class ManageSubscriptionRequest extends Request {

    public static final String OPERATION_MANAGE_SUBSCRIPTION = "ManageSubscription";

    @SerializedName("operation")
    final String mOperation = OPERATION_MANAGE_SUBSCRIPTION;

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

    /**
     * Serialized as a JSON number under operation_type; the constructor stores whatever int it is
     * given without checking it against any known set.
     */
    @SerializedName("operation_type")
    int mOperationType;

    @SerializedName("terminal_id")
    String mTerminalId;

    @SerializedName("subscription_id")
    String mSubscriptionId;

    @SerializedName("terminal_sim_slot_index")
    int mTerminalSimSlotIndex;

    @SerializedName("companion_terminal_id")
    String mCompanionTerminalId;

    @SerializedName("companion_terminal_vendor")
    String mCompanionTerminalVendor;

    @SerializedName("companion_terminal_model")
    String mCompanionTerminalModel;

    /**
     * Serialized as a JSON array of strings; the constructor keeps the caller's array reference,
     * so later changes to that array change what is serialized and printed.
     */
    @SerializedName("companion_iccids")
    String[] mCompanionIccids;

    @SerializedName("eid")
    String mEid;

    public ManageSubscriptionRequest(int operationType, String terminalId, String subscriptionId, int terminalSimSlotIndex,
            String companionTerminalId, String companionTerminalModel, String[] companionIccids, String eid) {
        Objects.requireNonNull(terminalId, "terminalId is marked non-null but is null");
        Objects.requireNonNull(subscriptionId, "subscriptionId is marked non-null but is null");
        Objects.requireNonNull(companionTerminalId, "companionTerminalId is marked non-null but is null");
        Objects.requireNonNull(companionTerminalModel, "companionTerminalModel is marked non-null but is null");
        Objects.requireNonNull(companionIccids, "companionIccids is marked non-null but is null");
        Objects.requireNonNull(eid, "eid is marked non-null but is null");
        mOperationType = operationType;
        mTerminalId = terminalId;
        mSubscriptionId = subscriptionId;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = companionTerminalId;
        mCompanionTerminalVendor = "Samsung";
        mCompanionTerminalModel = companionTerminalModel;
        mCompanionIccids = companionIccids;
        mEid = eid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        builder.append("[MSReq:");
        builder.append(mOperation + "|");
        builder.append(mApp + "|");
        builder.append(mOperationType + "|");
        builder.append(mVersion + "|");
        builder.append(Util.conceal(mTerminalId, true) + "|");
        builder.append(Util.conceal(mSubscriptionId, true) + "|");
        builder.append(mTerminalSimSlotIndex + "|");
        builder.append(mTerminalVendor + "|");
        builder.append(mTerminalModel + "|");
        builder.append(mTerminalSwVersion + "|");
        builder.append(Util.conceal(mCompanionTerminalId, true) + "|");
        builder.append(mCompanionTerminalVendor + "|");
        builder.append(mCompanionTerminalModel + "|");
        // An empty array, which the constructor allows, prints [Iccids:(none)] instead of an empty
        // pair of brackets.
        if (mCompanionIccids == null || mCompanionIccids.length == 0) {
            builder.append("[Iccids:(none)]");
        } else {
            int numIccids = mCompanionIccids.length;
            builder.append("[Iccids:");
            // A pipe follows each ICCID, so two entries a and b give [Iccids:A|B|], where A and B
            // are the Util.conceal results, and one more pipe then comes before the EID.
            for (int i = 0; i < numIccids; ++i) {
                builder.append(Util.conceal(mCompanionIccids[i], true) + "|");
            }
            builder.append("]");
        }
        builder.append("|" + Util.conceal(mEid, true) + "]");
        return builder.toString();
    }
}
