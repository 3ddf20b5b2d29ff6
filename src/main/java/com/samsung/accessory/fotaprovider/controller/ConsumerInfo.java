package com.samsung.accessory.fotaprovider.controller;

import com.welveza.db.file.AccessoryInfo;

/**
 * What the watch (the consumer of the update) reported about itself.
 */
public class ConsumerInfo {
    protected final AccessoryInfo accessoryInfo = new AccessoryInfo();
    protected boolean isRunBgUpdate = false;

    public void setStatus(int status) {
        accessoryInfo.setStatus(status);
    }

    public AccessoryInfo getAccessoryInfo() {
        return accessoryInfo;
    }
}
