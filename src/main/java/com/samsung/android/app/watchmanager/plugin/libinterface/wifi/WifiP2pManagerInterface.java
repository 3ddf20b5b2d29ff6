package com.samsung.android.app.watchmanager.plugin.libinterface.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Wi-Fi Direct switching and discovery, hotspot state, and the proxy of a saved network.
 */
public interface WifiP2pManagerInterface {
    void enableP2p(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel);

    void disableWifiP2p(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel);

    void discoverPeers(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener);

    String getProxyUsername(ProxyInfo proxyInfo);

    String getProxyPassword(ProxyInfo proxyInfo);

    ProxyInfo getHttpProxy(WifiConfiguration wifiConfiguration);

    boolean isWifiAPEnabled(WifiManager wifiManager);
}
