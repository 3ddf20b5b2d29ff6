/*
 * Answers device-policy questions by calling sem-prefixed methods on the platform
 * DevicePolicyManager through ReflectUtil. It turns their untyped results into plain booleans and
 * ints with fixed fallbacks, and keeps no state.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.devicepolicy;

import android.content.ComponentName;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class DevicePolicyManager implements DevicePolicyManagerInterface {


    @Override
    public boolean getRequireStorageCardEncryption(android.app.admin.DevicePolicyManager mDevicePolicyManager, ComponentName admin) {
        // Only a Boolean TRUE result counts, so a null or non-Boolean result yields false.
        return Boolean.TRUE.equals(ReflectUtil.callMethod(mDevicePolicyManager, "semGetRequireStorageCardEncryption", admin));
    }

    @Override
    public int getAllowBluetoothMode(android.app.admin.DevicePolicyManager admin) {
        int btMode = -1;
        if (admin != null) {
            Object mode = ReflectUtil.callMethod(admin, "semGetAllowBluetoothMode", (ComponentName) null);
            // A null result maps to -1, matching the null-admin case; otherwise the result is cast
            // to Integer and unboxed.
            btMode = mode == null ? -1 : (int) mode;
            Log.i("semDevicePolicyManager", "btMode : " + btMode);
        }
        return btMode;
    }

    @Override
    public boolean getAllowTextMessaging(android.app.admin.DevicePolicyManager admin, ComponentName admincomponent) {
        // A null manager, a null result, or anything other than Boolean FALSE yields true.
        return (admin != null) ? !Boolean.FALSE.equals(ReflectUtil.callMethod(admin, "semGetAllowTextMessaging", admincomponent)) : true;
    }

    @Override
    public int PASSWORD_QUALITY_SMARTUNLOCK() {
        // Fixed constant, returned without consulting the device.
        return 589824;
    }
}
