/*
 * Returns the privileged list of configured Wi-Fi networks by calling
 * getPrivilegedConfiguredNetworks on the WifiManager reflectively, and logs each call under TAG.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiAPDataInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.reflectwrapper.ReflectUtil;

import java.util.List;

/**
 * @hide
 */
@SuppressWarnings("Unused")
public class WifiApData implements WifiAPDataInterface {
    public static String TAG = "WifiAPDataHandler";
    @Override
    public List<WifiConfiguration> getPrivilegedConfiguredNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> result;
        Log.i(TAG, "is SEP");
        // The reflective result is cast unchecked to a list. A null result is returned unchanged
        // as null.
        result = (List<WifiConfiguration>) ReflectUtil.callMethod(wifiManager, "getPrivilegedConfiguredNetworks");
        return result;
    }
}
