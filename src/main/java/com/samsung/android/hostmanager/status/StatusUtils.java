package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

/**
 * What the phone knows of each watch's kind and capabilities.
 */
public class StatusUtils {
    /** The type of a connected watch ("Gear"), or null for one that is not connected. */
    public static String getDeviceType(String deviceId) {
        return WearableDeviceFactory.getInstance().getDeviceType(deviceId);
    }

    /**
     * The features that each watch reported (feature name -> value), kept per device in the
     * "wearable_feature_<id>" preferences so that they outlast the connection.
     */
    private static SharedPreferences getFeaturePrefs(String deviceId) {
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("wearable_feature_" + deviceId, Context.MODE_PRIVATE);
    }

    /** The value that the watch gave for this feature, or null when it gave none. */
    public static String getReleasFeatureWearable(String deviceId, String feature) {
        return deviceId == null ? null : getFeaturePrefs(deviceId).getString(feature, null);
    }

    /** Whether the watch reported this feature as "true". */
    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        return "true".equalsIgnoreCase(getReleasFeatureWearable(deviceId, feature));
    }

    /** Records a change of a feature that the watch reports after connecting. */
    public static void changeWearableDeviceFeature(String deviceId, String feature, boolean value) {
        if (deviceId != null) {
            getFeaturePrefs(deviceId).edit().putString(feature, String.valueOf(value)).apply();
        }
    }
}
