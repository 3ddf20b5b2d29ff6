package com.samsung.android.esimmanager.subscription.flow.samsung.v6_00;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

/**
 * Flow of TS.43 6.0.
 */
public class FlowTS43 extends com.samsung.android.esimmanager.subscription.flow.samsung.v5_00.FlowTS43 {
    public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("6.00");

    public FlowTS43(Context context, int slotIndex, FlowManager flowManager,
            DefaultArtifactVersion version) {
        super(context, slotIndex, flowManager, version);
    }
}
