package com.samsung.accessory.fotaprovider.controller.sap.wifidirect;

/**
 * Host packages that send packages over Bluetooth only.
 */
public final class WifiDirectDefinition {
    public static final String[] NotSupportPackages = {};

    private WifiDirectDefinition() {
    }
}
