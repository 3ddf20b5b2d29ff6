package com.samsung.android.esimmanager.subscription.flow.samsung.v1_13;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

/**
 * Flow of entitlement version 1.13: the operations of 1.11, with the request fields that the
 * version brings (RequestBase.Minimum / Maximum).
 */
public class FlowSamsung extends com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung {
    public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("1.13");

    public FlowSamsung(Context context, int slotIndex, FlowManager flowManager,
            DefaultArtifactVersion version) {
        super(context, slotIndex, flowManager, version);
    }
}
