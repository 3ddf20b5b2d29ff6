package com.samsung.android.app.watchmanager.plugin.selibrary.devicepolicy;

import android.content.ComponentName;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;

public class DevicePolicyManager implements DevicePolicyManagerInterface {


    @Override
    public boolean getRequireStorageCardEncryption(android.app.admin.DevicePolicyManager mDevicePolicyManager, ComponentName admin) {
        return mDevicePolicyManager.semGetRequireStorageCardEncryption(admin);
    }

    @Override
    public int getAllowBluetoothMode(android.app.admin.DevicePolicyManager admin) {
        // Stays -1 when no manager is given, so callers can tell "no value" apart from any mode
        // the platform returns.
        int btMode = -1;
        if (admin != null) {
            btMode = admin.semGetAllowBluetoothMode(null);
            Log.i("semDevicePolicyManager", "btMode : " + btMode);
        }
        return btMode;
    }

    @Override
    public boolean getAllowTextMessaging(android.app.admin.DevicePolicyManager admin, ComponentName admincomponent) {
        // A missing manager is treated as text messaging allowed.
        return (admin != null) ? admin.semGetAllowTextMessaging(admincomponent) : true;
    }

    @Override
    public int PASSWORD_QUALITY_SMARTUNLOCK() {
        return 589824;
    }
}
