package com.welveza;

import com.samsung.android.fotaagent.ProcessFOTA;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.welveza.db.file.XDBFumoAdp;

/**
 * Calls into the DM engine from the watch's FOTA requests.
 */
public final class XDMSecReceiverApiCall {
    private static final XDMSecReceiverApiCall instance = new XDMSecReceiverApiCall();

    private XDMSecReceiverApiCall() {
    }

    public static XDMSecReceiverApiCall getInstance() {
        return instance;
    }

    /** Starts an update check (DM pull) for the watch. */
    public void xdmPull() {
        new ProcessFOTA().updateByCurrentStatus();
    }

    /** Keeps the integrity (SysScope) status that the watch reported. */
    public void sysScopeCheckProcess(int sysScopeStatus, int accessoryStatus) {
        Log.I("SysScope status " + sysScopeStatus + ", accessory status " + accessoryStatus);
        XDBFumoAdp.xdbSetSysScopeStatus(sysScopeStatus);
    }

    /** The watch finished installing: the update is over, whatever its result. */
    public void xdmUpdateResults(int updateResult, int accessoryStatus) {
        Log.I("update result " + updateResult + ", accessory status " + accessoryStatus);
        XDBFumoAdp.xdbSetFUMOStatus(XDBFumoAdp.FUMO_STATUS_NONE);
        FotaProviderState.setBadgeCount(0);
    }
}
