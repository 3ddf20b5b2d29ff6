package com.samsung.accessory.fotaprovider.controller;

/**
 * Hooks that derive the accessory's update state from what it reported.
 */
public abstract class AccessoryStateHandler {
    protected abstract void setCommonState(ConsumerInfo info);

    protected abstract void setDeviceInfoState(ConsumerInfo info);

    protected abstract void setInstallPackageState(ConsumerInfo info);

    public abstract void setStateForReportUpdateResult(ConsumerInfo info);
}
