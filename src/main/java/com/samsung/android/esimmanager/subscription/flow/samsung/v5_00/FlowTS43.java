package com.samsung.android.esimmanager.subscription.flow.samsung.v5_00;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

/**
 * Flow of a GSMA TS.43 entitlement server (5.0): the operations of the Samsung flow, with the
 * TS.43 request fields (RequestBase.Minimum / Maximum).
 */
public class FlowTS43 extends com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung {
    public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("5.00");

    public FlowTS43(Context context, int slotIndex, FlowManager flowManager,
            DefaultArtifactVersion version) {
        super(context, slotIndex, flowManager, version);
    }
}
