/*
 * Chooses and constructs the FlowBase implementation for the current entitlement server. The
 * constructor registers reflective constructors of the FlowSamsung and FlowTS43 classes, keyed by
 * each class's VERSION. createFlow picks a family from the shared info manager. TS.43 support and
 * vendor codes 1, 3, 4 and 5 lead to createSamsungFlow, which matches the configured entitlement
 * version against the registered keys.
 */
package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.ericsson.FlowEricsson;
import com.samsung.android.esimmanager.subscription.flow.ericsson.FlowEricssonEE;
import com.samsung.android.esimmanager.subscription.flow.mnoe.FlowMnoe;
import com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung;
import com.samsung.android.esimmanager.subscription.flow.samsung.v5_00.FlowTS43;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FlowFactory {
    /**
     * createSamsungFlow relies on this map's descending order; each value takes Context, slot
     * index, FlowManager and target version.
     */
    private Map<DefaultArtifactVersion, Constructor<?>> mFlowMap;

    public FlowFactory() {
        // newest version first
        mFlowMap = new TreeMap<>(new Comparator<DefaultArtifactVersion>() {
            @Override
            public int compare(DefaultArtifactVersion o1, DefaultArtifactVersion o2) {
                return o2.compareTo(o1);
            }
        });
        try {
            mFlowMap.put(FlowSamsung.VERSION,
                    FlowSamsung.class.getConstructor(new Class[]{Context.class,
                            int.class, FlowManager.class, DefaultArtifactVersion.class}));
            mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.VERSION,
                    com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.class.getConstructor(new Class[]{Context.class,
                            int.class, FlowManager.class, DefaultArtifactVersion.class}));
            mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_13.FlowSamsung.VERSION,
                    com.samsung.android.esimmanager.subscription.flow.samsung.v1_13.FlowSamsung.class.getConstructor(new Class[]{Context.class,
                            int.class, FlowManager.class, DefaultArtifactVersion.class}));
            mFlowMap.put(FlowTS43.VERSION,
                    FlowTS43.class.getConstructor(new Class[]{Context.class,
                            int.class, FlowManager.class, DefaultArtifactVersion.class}));
            mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v6_00.FlowTS43.VERSION,
                    com.samsung.android.esimmanager.subscription.flow.samsung.v6_00.FlowTS43.class.getConstructor(new Class[]{Context.class,
                            int.class, FlowManager.class, DefaultArtifactVersion.class}));

        } catch (NoSuchMethodException e) {
            // If a getConstructor call throws, the registrations after it are skipped and the map
            // keeps only those already added.
            e.printStackTrace();
        }
    }

    public FlowBase createFlow(Context context, int slotIndex, FlowManager flowManager) {
        // TS.43 support takes priority over the vendor code.
        if(FlowManager.getsInfoManager().isSupportTS43()) {
            SubsLog.d("Create - ES_SAMSUNG for TS.43");
            return createSamsungFlow(context, slotIndex, flowManager);
        }

        switch (FlowManager.getsInfoManager().getEntitlementServerVendor()) {
            case 1:
            case 3:
            case 4:
            case 5:
                SubsLog.d("Create - ES_SAMSUNG");
                return createSamsungFlow(context, slotIndex, flowManager);
            case 2:
                SubsLog.d("Create - ES_VENDOR_ERICSSON");

                if (FlowManager.getsInfoManager().getOperatorName().equals("EE")) {
                    SubsLog.d("Create - FlowEricssonEE");
                    return new FlowEricssonEE(context, slotIndex, flowManager);
                } else {
                    return new FlowEricsson(context, slotIndex, flowManager);
                }
            case 6:
                SubsLog.d("Create - ES_VENDOR_MNOE");
                return new FlowMnoe(context, slotIndex, flowManager);
            // Any vendor code other than 1 to 6 is rejected with IllegalArgumentException.
            default:
                SubsLog.e("NOT Supported Vendor");
                throw new IllegalArgumentException("NOT Supported Vendor");
        }
    }

    private FlowBase createSamsungFlow(Context context, int slotIndex, FlowManager flowManager) {
        DefaultArtifactVersion targetVer = FlowManager.getsInfoManager().getEntitlementVersion();
        DefaultArtifactVersion selectVer = targetVer;

        // Example with keys 3.0, 2.0 and 1.0: target 2.0 matches exactly, 2.5 selects 2.0, and 0.5
        // selects 1.0.
        if(!mFlowMap.keySet().contains(selectVer)) {
            // newest version not above the target, else the oldest one
            selectVer = null;
            for(DefaultArtifactVersion currentVer : mFlowMap.keySet()) {
                selectVer = currentVer;
                if(targetVer.compareTo(currentVer) >= 0) {
                    break;
                }
            }
        }
        SubsLog.d("createSamsungFlow(): " + selectVer + ", targetVer = " + targetVer);

        FlowBase handler;
        try {
            // The constructor receives targetVer, not selectVer, so a flow chosen for a lower
            // registered version still sees the requested version.
            handler = (FlowBase) mFlowMap.get(selectVer)
                    .newInstance(new Object[]{context, slotIndex, flowManager, targetVer});
        } catch (Exception e) {
            // Any failure here, such as a null lookup result or an exception thrown by the
            // constructor, falls back to the three-argument FlowSamsung, which is not given the
            // target version.
            e.printStackTrace();
            SubsLog.d("create base version FlowSamsung (1.11)");
            handler = new FlowSamsung(context, slotIndex, flowManager);
        }

        return handler;
    }
}
