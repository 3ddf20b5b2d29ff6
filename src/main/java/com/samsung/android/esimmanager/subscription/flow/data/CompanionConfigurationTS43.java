/*
 * Carries a companion configuration made of a vendor code, an ICCID, a companion device service
 * string and a service status. Instances are created through the Lombok builder and read through
 * getters.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

import lombok.Builder;

public class CompanionConfigurationTS43 {
    private int mEntitlementServerVendor;
    // ICCID information
    private String mIccid;
    private String mCompanionDeviceService;
    private int mServiceStatus;

    /**
     * Lombok generates a static builder() from this package-private constructor. Any value not set
     * on the builder reaches the constructor as the Java default, which is 0 for ints and null for
     * strings.
     */
    @Builder
    CompanionConfigurationTS43(int entitlementServerVendor, String iccid,
            String companionDeviceService, int serviceStatus) {
        this.mEntitlementServerVendor = entitlementServerVendor;
        this.mIccid = iccid;
        this.mCompanionDeviceService = companionDeviceService;
        this.mServiceStatus = serviceStatus;
    }

    public int getEntitlementServerVendor() {
        return mEntitlementServerVendor;
    }

    public String getIccid() {
        return mIccid;
    }

    public String getCompanionDeviceService() {
        return mCompanionDeviceService;
    }

    public int getServiceStatus() {
        return mServiceStatus;
    }
}
