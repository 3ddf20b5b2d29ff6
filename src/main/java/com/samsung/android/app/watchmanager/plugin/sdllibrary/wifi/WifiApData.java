/*
 * Fetches the privileged list of configured Wi-Fi networks by calling
 * getPrivilegedConfiguredNetworks on the WifiManager by name, logging at info level on each call.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiAPDataInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

import java.util.List;

public class WifiApData implements WifiAPDataInterface {
    public static String TAG = "WifiAPDataHandler";

    @Override
    public List<WifiConfiguration> getPrivilegedConfiguredNetworks(WifiManager wifiManager) {
        Log.i(TAG, "is Not SEP,should not be take this");
        // The cast is unchecked: generic types are erased, so a null result passes through and a
        // wrong element type fails only when an element is read.
        return (List<android.net.wifi.WifiConfiguration>) ReflectUtil.callMethod(wifiManager,
                "getPrivilegedConfiguredNetworks");
    }

}
