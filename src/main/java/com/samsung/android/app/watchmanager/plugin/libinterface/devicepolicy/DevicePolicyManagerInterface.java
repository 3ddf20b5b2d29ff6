package com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

/**
 * Vendor device policy queries: storage card encryption, Bluetooth mode and text messaging.
 */
public interface DevicePolicyManagerInterface {
    boolean getRequireStorageCardEncryption(DevicePolicyManager devicePolicyManager, ComponentName admin);

    int getAllowBluetoothMode(DevicePolicyManager devicePolicyManager);

    boolean getAllowTextMessaging(DevicePolicyManager devicePolicyManager, ComponentName admin);

    int PASSWORD_QUALITY_SMARTUNLOCK();
}
