package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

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

    /** Records a feature that the watch reports, as the value that it gives ("true", "2", "solis"). */
    public static void changeWearableDeviceFeature(String deviceId, String feature, Object value) {
        if (deviceId != null) {
            getFeaturePrefs(deviceId).edit().putString(feature, String.valueOf(value)).apply();
        }
    }

    /** "<phone model>_<watch model>", the model that the store knows the watch by. */
    public static String getGearFakeModel(String deviceId) {
        String gearModel = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String hostModel = SharedCommonUtils.getModelName();
        if (hostModel == null || hostModel.isEmpty()) {
            return "";
        }
        return gearModel == null || gearModel.isEmpty() ? hostModel : hostModel + "_" + gearModel;
    }

    /** The full path of a file of the watch's data folder. */
    public static String getDataFileDirAsType(Context context, String fileName, String deviceId) {
        return WatchFaceUtil.getGMDeviceFolderFullPath(context, deviceId) + fileName;
    }

    /** The call forwarding state (1 on, 0 off) last set on SIM 1 for this watch's number. */
    public static int getCallForwardingStateSim1(Context context, String deviceId) {
        return getFeaturePrefs(deviceId).getInt("call_forwarding_state_sim1", 0);
    }

    public static int getCallForwardingStateSim2(Context context, String deviceId) {
        return getFeaturePrefs(deviceId).getInt("call_forwarding_state_sim2", 0);
    }

    public static void updateCallForwardingStateSim1(String deviceId, int state) {
        getFeaturePrefs(deviceId).edit().putInt("call_forwarding_state_sim1", state).apply();
    }

    public static void updateCallForwardingStateSim2(String deviceId, int state) {
        getFeaturePrefs(deviceId).edit().putInt("call_forwarding_state_sim2", state).apply();
    }
}
