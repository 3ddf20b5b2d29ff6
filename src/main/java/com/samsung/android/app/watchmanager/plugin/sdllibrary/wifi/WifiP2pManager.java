/*
 * Drives Wi-Fi Direct and reads proxy and hotspot details through platform methods that are each
 * invoked by name via ReflectUtil. The caller's manager, channel or configuration is passed
 * straight through. No state is kept between calls, and any result is cast to the expected type.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class WifiP2pManager implements WifiP2pManagerInterface {

    @Override
    public void enableP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pManager, android.net.wifi.p2p.WifiP2pManager.Channel mChannel) {
        // Called by name, like the other hidden calls in this class.
        ReflectUtil.callMethod(wifiP2pManager, "enableP2p", mChannel);
    }

    @Override
    public void discoverPeers(android.net.wifi.p2p.WifiP2pManager wifiP2pManager,
            android.net.wifi.p2p.WifiP2pManager.Channel mChannel,
            android.net.wifi.p2p.WifiP2pManager.ActionListener actionListener) {
        // The parameter types are listed explicitly so that the lookup targets a method whose
        // middle parameter is a primitive int rather than the boxed type of the argument; the
        // fixed value 1 is passed there.
        ReflectUtil.callMethod(wifiP2pManager, "discoverPeers", new Class[]{android.net.wifi.p2p.WifiP2pManager.Channel.class, int.class, android.net.wifi.p2p.WifiP2pManager.ActionListener.class}, new Object[]{mChannel, 1, actionListener});
    }

    @Override
    public void disableWifiP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pManager, android.net.wifi.p2p.WifiP2pManager.Channel mChannel) {
        // The interface name disableWifiP2p maps to the framework method disableP2p.
        ReflectUtil.callMethod(wifiP2pManager, "disableP2p", mChannel);
    }

    @Override
    public String getProxyUsername(ProxyInfo proxyProperties) {
        // A null result comes back as null, since casting null to String succeeds; the password
        // getter below behaves the same way.
        return (String) ReflectUtil.callMethod(proxyProperties, "getUsername");
    }

    @Override
    public String getProxyPassword(ProxyInfo proxyProperties) {
        return (String) ReflectUtil.callMethod(proxyProperties, "getPassword");
    }

    @Override
    public ProxyInfo getHttpProxy(WifiConfiguration mWifiConfiguration) {
        ProxyInfo proxyProperties = null;
        try {
            // A NoClassDefFoundError raised during the call is caught and swallowed, so the method
            // returns the initial null instead of propagating the error.
            proxyProperties = (ProxyInfo) ReflectUtil.callMethod(mWifiConfiguration,
                    "getHttpProxy");
        } catch (java.lang.NoClassDefFoundError ex) {
        }

        return proxyProperties;
    }

    @Override
    public boolean isWifiAPEnabled(WifiManager wifiManager) {
        Integer wifi_ap_state = (Integer) ReflectUtil.callMethod(wifiManager, "getWifiApState");
        // A null state becomes -1 before the comparison, so only a state equal to 0xD yields
        // true.
        return (wifi_ap_state != null ? wifi_ap_state : -1) == 0xD;
    }
}
