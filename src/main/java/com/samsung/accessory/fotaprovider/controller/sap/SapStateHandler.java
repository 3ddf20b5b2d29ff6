/*
 * Implements the accessory state handler's four hooks as no-ops that only log. No state is set
 * here and the given consumer info is never read, as the log message says the consumer returns the
 * state itself.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.AccessoryStateHandler;
import com.samsung.accessory.fotaprovider.controller.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public final class SapStateHandler extends AccessoryStateHandler {

    @Override
    protected void setCommonState(ConsumerInfo info) {
        Log.D("consumer will return state");
    }

    @Override
    protected void setDeviceInfoState(ConsumerInfo info) {
        Log.D("consumer will return state");
    }

    @Override
    protected void setInstallPackageState(ConsumerInfo info) {
        Log.D("consumer will return state");
    }

    @Override
    public void setStateForReportUpdateResult(ConsumerInfo info) {
        Log.D("consumer will return state");
    }
}
