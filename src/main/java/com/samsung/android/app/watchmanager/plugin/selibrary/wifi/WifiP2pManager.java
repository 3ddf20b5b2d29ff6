/*
 * Turns Wi-Fi Direct on and off, starts peer discovery, reads HTTP proxy credentials and checks
 * the hotspot state. Each of these calls a vendor or hidden method by name through ReflectUtil.
 * Arguments are passed straight through and results are cast to the expected type. Only
 * isWifiAPEnabled maps a null result to a default, and only getHttpProxy catches an error. No
 * state is kept between calls.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.reflectwrapper.ReflectUtil;

/**
 * @hide
 */
@SuppressWarnings("Unused")
public class WifiP2pManager implements WifiP2pManagerInterface {

    @Override
    public void discoverPeers(android.net.wifi.p2p.WifiP2pManager mgr, android.net.wifi.p2p.WifiP2pManager.Channel c, android.net.wifi.p2p.WifiP2pManager.ActionListener listener) {
        // The values 30000, 0 and false are fixed and are passed unchanged to semDiscoverPeers
        // along with the channel and the listener.
        ReflectUtil.callMethod(mgr, "semDiscoverPeers", c, 30000, 0, false, listener);
    }

    @Override
    public void disableWifiP2p(android.net.wifi.p2p.WifiP2pManager mgr, android.net.wifi.p2p.WifiP2pManager.Channel c) {
        ReflectUtil.callMethod(mgr, "semDisableP2p", c);
    }

    @Override
    public void enableP2p(android.net.wifi.p2p.WifiP2pManager mgr, android.net.wifi.p2p.WifiP2pManager.Channel c) {
        // Unlike the other methods here, enableP2p checks mgr for null and throws
        // IllegalArgumentException before making the reflective call.
        if (mgr == null) {
            throw new IllegalArgumentException("WifiP2pManager is NULL");
        } else {
            ReflectUtil.callMethod(mgr, "semEnableP2p", c);
        }
    }

    @Override
    public String getProxyUsername(ProxyInfo proxy) {
        // The reflective result is cast to String, so a null result comes back as null.
        // getProxyPassword behaves the same way.
        return (String)ReflectUtil.callMethod(proxy, "getUsername");
    }

    @Override
    public String getProxyPassword(ProxyInfo proxy) {
        return (String)ReflectUtil.callMethod(proxy, "getPassword");
    }

    @Override
    public ProxyInfo getHttpProxy(WifiConfiguration wifiConfiguration) {
        ProxyInfo proxyInfo = null;
        // If NoClassDefFoundError is thrown during the call, it is caught and the method returns
        // null.
        try {
            proxyInfo = (ProxyInfo)ReflectUtil.callMethod(wifiConfiguration, "getHttpProxy");
        }catch (NoClassDefFoundError e) {

        }
        return proxyInfo;
    }

    @Override
    public boolean isWifiAPEnabled(WifiManager wifiManager) {
        boolean result = false;
        Integer apState = (Integer) ReflectUtil.callMethod(wifiManager, "semGetWifiApState");
        // A null state becomes -1. Only the enabled state (13) makes the method
        // return true.
        int wifiApState = apState != null ? apState : -1;
        if (wifiApState == 13)
            result = true;
        return result;
    }
}
