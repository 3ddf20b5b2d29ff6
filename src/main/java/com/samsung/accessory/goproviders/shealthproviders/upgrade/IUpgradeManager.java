package com.samsung.accessory.goproviders.shealthproviders.upgrade;

/**
 * Reads an app store's answer to an update check.
 */
public interface IUpgradeManager {
    String getResultUpdateCheck(String response);
}
