package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mno.entitlement.IEuiccProvisioningService;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.carrier.VerizonEpsComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * How a carrier provisions through its EPS app: the EPS services to bind (the services of the
 * carrier's packages that answer the IEuiccProvisioningService action) and which SIM identity is
 * the subscription id.
 */
public class CarrierConfig {
    public enum SubscriptionIdType {
        IMSI, ICCID
    }

    private static final String[] VERIZON_EPS_PACKAGES = {
            "com.verizon.mips.services", "com.verizon.loginengine.unbranded"
    };

    private final Carrier mCarrier;
    private final EpsComponent[] mEpsComponents;
    private final SubscriptionIdType mSubscriptionIdType;

    CarrierConfig(Carrier carrier, EpsComponent[] epsComponents, SubscriptionIdType subscriptionIdType) {
        mCarrier = carrier;
        mEpsComponents = epsComponents;
        mSubscriptionIdType = subscriptionIdType;
    }

    /**
     * Verizon for an operator name containing "verizon", MOCK (any installed EPS app) for "MOCK",
     * null for the others.
     */
    public static CarrierConfig forOperator(Context context, String operatorName) {
        if (operatorName == null) {
            return null;
        }
        List<EpsComponent> components = new ArrayList<>();
        if (operatorName.toLowerCase().contains("verizon")) {
            for (String packageName : VERIZON_EPS_PACKAGES) {
                for (ResolveInfo info : findEpsServices(context, packageName)) {
                    components.add(new VerizonEpsComponent(packageName, info.serviceInfo.name));
                }
            }
            return new CarrierConfig(Carrier.VERIZON, components.toArray(new EpsComponent[0]),
                    SubscriptionIdType.IMSI);
        }
        if (operatorName.equals("MOCK")) {
            for (ResolveInfo info : findEpsServices(context, null)) {
                components.add(new EpsComponent(info.serviceInfo.packageName, info.serviceInfo.name));
            }
            return new CarrierConfig(Carrier.MOCK, components.toArray(new EpsComponent[0]),
                    SubscriptionIdType.IMSI);
        }
        return null;
    }

    private static List<ResolveInfo> findEpsServices(Context context, String packageName) {
        Intent intent = new Intent(IEuiccProvisioningService.Stub.DESCRIPTOR);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return context.getPackageManager().queryIntentServices(intent, 0);
    }

    public Carrier getCarrier() {
        return mCarrier;
    }

    public EpsComponent[] getEpsComponents() {
        return mEpsComponents;
    }

    public SubscriptionIdType getSubscriptionIdType() {
        return mSubscriptionIdType;
    }
}
