package com.samsung.android.app.watchmanager.plugin.libinterface.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Saved Wi-Fi networks with their credentials.
 */
public interface WifiAPDataInterface {
    List<WifiConfiguration> getPrivilegedConfiguredNetworks(WifiManager wifiManager);
}
