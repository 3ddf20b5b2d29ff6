package com.samsung.android.fotaprovider.deviceinfo;

import android.os.Build;
import android.provider.Settings;

import com.samsung.android.fotaprovider.FotaProviderInitializer;

/**
 * The phone that provides the update: its id towards the watch and the server.
 */
public class ProviderInfo {
    public String getDeviceId() {
        return Settings.Secure.getString(FotaProviderInitializer.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
