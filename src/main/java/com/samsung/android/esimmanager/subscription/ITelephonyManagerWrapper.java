package com.samsung.android.esimmanager.subscription;

/**
 * SIM and device identities of one SIM slot, as the flows and auth methods read them.
 */
public interface ITelephonyManagerWrapper {
    String getDeviceId();

    String getSubscriberId();

    void setTelephonyManagerWithSlotIndex(int slotIndex);

    String getIccAuthentication(int appType, String randParam) throws UnsupportedOperationException;

    int getSimState();

    int getDataState();

    String getIccid();

    String getGroupIdLevel1();

    String getImsiEap();

    String getSubscriptionId();
}
