/*
 * Singleton facade that reads device and polling details, plus the FUMO delta hash, from
 * ProviderInfo and the XDB adapters, and forwards pull, sys-scope checks and update results to the
 * XDMSecReceiverApiCall singleton.
 */
package com.samsung.accessory.fotaprovider;

import com.welveza.XDMSecReceiverApiCall;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPollingAdp;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.deviceinfo.ProviderInfo;
import com.samsung.android.fotaprovider.util.GeneralUtil;

public final class FotaProviderCaller {
    private static final FotaProviderCaller instance = new FotaProviderCaller();

    private FotaProviderCaller() {

    }

    public static FotaProviderCaller getInstance() {
        return instance;
    }

    public String getProviderDeviceId() {
        // A new ProviderInfo is built on each call, so the value is read afresh every time.
        return new ProviderInfo().getDeviceId();
    }
    public String getPollingUrl() {
        return XDBPollingAdp.xdbGetPollingInfo().getPreUrl();
    }

    public String getPollingVersionFilename() {
        return XDBPollingAdp.xdbGetPollingInfo().getVersionFileName();
    }

    public String getDeltaMD5() {
        return XDBFumoAdp.xdbGetFUMODeltaHash();
    }
    public void showOnPhoneIfAvailable() {
        // Does nothing unless the stored FUMO status allows showing on the phone; then it turns
        // the screen on before requesting the pull.
        if (FotaProviderState.isAvailableShowOnPhone(XDBFumoAdp.xdbGetFUMOStatus())) {
            GeneralUtil.turnScreenOn();
            XDMSecReceiverApiCall.getInstance().xdmPull();
        }
    }

    public void updateSysScopeStatus(int buildType, int updateType) {
        XDMSecReceiverApiCall.getInstance().sysScopeCheckProcess(buildType, updateType);
    }

    public void reportUpdateResult(int updateResult, int updateType) {
        XDMSecReceiverApiCall.getInstance().xdmUpdateResults(updateResult, updateType);
    }
}
