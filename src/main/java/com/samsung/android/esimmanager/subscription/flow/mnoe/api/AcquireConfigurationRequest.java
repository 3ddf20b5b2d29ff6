/*
 * Holds one configuration request as JSON-keyed fields for Gson. The operation, app and version
 * are fixed, and the terminal vendor, model and OS release are read from android.os.Build when the
 * object is created. The constructor supplies the terminal, subscription, slot and companion
 * values, and toString gives a pipe-separated summary with the three identifiers passed through
 * Util.conceal.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.flow.mnoe.Util;

import java.util.Objects;

public class AcquireConfigurationRequest extends Request {

    public static final String OPERATION_ACQUIRE_CONFIGURATION = "AcquireConfiguration";

    @SerializedName("operation")
    final String mOperation = OPERATION_ACQUIRE_CONFIGURATION;

    @SerializedName("app")
    final String mApp = "CompanionDevice";

    @SerializedName("vers")
    int mVersion = 1;

    /**
     * Read from Build when each instance is created, so the JSON carries this device's
     * manufacturer; the model and Android release below are filled the same way.
     */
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
     * Each of the three identifier strings is required, and a null one throws NullPointerException
     * with the given message; the slot index is taken as is, with no range check.
     */
    public AcquireConfigurationRequest(String terminalId, String subscriptionId, int terminalSimSlotIndex,
            String companionTerminalId) {
        mTerminalId = Objects.requireNonNull(terminalId, "terminalId is marked non-null but is null");
        mSubscriptionId = Objects.requireNonNull(subscriptionId, "subscriptionId is marked non-null but is null");
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mCompanionTerminalId = Objects.requireNonNull(companionTerminalId, "companionTerminalId is marked non-null but is null");
    }

    @Override
    public String toString() {
        // The summary starts with the [ACReq: tag and ends with ], and a pipe follows every field
        // in between, so a slot index of 0 ends the string with |0].
        StringBuilder builder = new StringBuilder("");
        builder.append("[ACReq:");
        builder.append(mOperation + "|");
        builder.append(mApp + "|");
        builder.append(mVersion + "|");
        builder.append(Util.conceal(mTerminalId, true) + "|");
        builder.append(mTerminalVendor + "|");
        builder.append(mTerminalModel + "|");
        builder.append(mTerminalSwVersion + "|");
        builder.append(Util.conceal(mCompanionTerminalId, true) + "|");
        builder.append(Util.conceal(mSubscriptionId, true) + "|");
        builder.append(mTerminalSimSlotIndex + "]");
        return builder.toString();
    }
}
