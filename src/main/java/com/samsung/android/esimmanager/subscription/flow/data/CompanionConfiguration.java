/*
 * Holds one companion configuration: an entitlement server vendor code, an ICCID string and five
 * integer status values. All seven fields are private, are assigned only in the constructor and
 * are read back through plain getters.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public class CompanionConfiguration {
    private int mEntitlementServerVendor;
    // ICCID information
    private String mIccid;
    private int mServiceStatus;
    private int mCallForStatus;
    private int mMSgSyncStatus;
    private int mLogSyncStatus;
    // Call forwarding service supplementary status
    private int mCallFwdSupplStatus;

    /**
     * Arguments are stored exactly as given, with no checks. A null iccid or any int value reaches
     * the getters unchanged.
     */
    public CompanionConfiguration(int entitlementServerVendor, String iccid, int serviceStatus,
            int callForStatus, int mSgSyncStatus, int logSyncStatus, int callFwdSupplStatus) {
        this.mEntitlementServerVendor = entitlementServerVendor;
        this.mIccid = iccid;
        this.mServiceStatus = serviceStatus;
        this.mCallForStatus = callForStatus;
        // The parameter mSgSyncStatus fills mMSgSyncStatus, which getMSgSyncStatus returns.
        this.mMSgSyncStatus = mSgSyncStatus;
        this.mLogSyncStatus = logSyncStatus;
        this.mCallFwdSupplStatus = callFwdSupplStatus;
    }

    public int getEntitlementServerVendor() {
        return mEntitlementServerVendor;
    }

    public String getIccid() {
        return mIccid;
    }

    public int getServiceStatus() {
        return mServiceStatus;
    }

    public int getCallForStatus() {
        return mCallForStatus;
    }

    public int getMSgSyncStatus() {
        return mMSgSyncStatus;
    }

    public int getLogSyncStatus() {
        return mLogSyncStatus;
    }

    public int getCallFwdSupplStatus() {
        return mCallFwdSupplStatus;
    }
}
