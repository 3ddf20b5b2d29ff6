package com.samsung.android.hostmanager.eSimManager;

/** What the host manager knows of the eSIM flow in progress: the carrier the watch asked about. */
public class eSIMManagerInfo {
    private static final eSIMManagerInfo INSTANCE = new eSIMManagerInfo();
    private String mCarrierName;

    public static eSIMManagerInfo getInstance() {
        return INSTANCE;
    }

    public void setCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }
}
