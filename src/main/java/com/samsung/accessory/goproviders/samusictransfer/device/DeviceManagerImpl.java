/*
 * Works out two facts about the phone and keeps them as flags: whether an installed package name
 * contains either of two music player package names, and whether the manufacturer is Samsung
 * outside two excluded models. The constructor fills both flags through updateManagerInfo, which
 * can be called again to refresh them, and the getters only log and return the stored values.
 */
package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.List;

public class DeviceManagerImpl implements DeviceManager {
    private static final String TAG = DeviceManagerImpl.class.getSimpleName();

    private static final String NATIVE_MUSIC_PLAYER_PACKAGE_NAME = "com.sec.android.app.music";
    private static final String NATIVE_MUSIC_PLAYER_CHN_PACKAGE_NAME = "com.samsung.android.app.music.chn";

    private boolean mIsSamsungDevice;
    private boolean mHasNativeMusicPlayer;

    public DeviceManagerImpl(Context context) {
        updateManagerInfo(context);
    }

    @Override
    public boolean isSamsungDevice() {
        iLog.d(TAG, "isSamsungDevice " + mIsSamsungDevice);
        return mIsSamsungDevice;
    }

    private boolean isSamsungGEDModel() {
        // Build.MODEL is checked for null before matching; a null model counts as not excluded.
        String modelName = Build.MODEL;
        if (modelName != null) {
            // Substring match, so any model name containing one of these strings is excluded.
            return modelName.contains("SM-G900FG") || modelName.contains("GT-I9505G");
        }
        return false;
    }

    @Override
    public boolean hasNativeMusicPlayer() {
        iLog.d(TAG, "hasNativeMusicPlayer " + mHasNativeMusicPlayer);
        return mHasNativeMusicPlayer;
    }

    public void updateManagerInfo(Context context) {
        iLog.d(TAG, "updateManagerInfo");

        // Reset before the scan so that a later call reflects a player that has since been
        // removed.
        mHasNativeMusicPlayer = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo packageInfo : packages) {
            // Substring match on each package name; the loop stops at the first hit.
            if (packageInfo.packageName.contains(NATIVE_MUSIC_PLAYER_PACKAGE_NAME) ||
                    packageInfo.packageName.contains(NATIVE_MUSIC_PLAYER_CHN_PACKAGE_NAME)) {
                mHasNativeMusicPlayer = true;
                break;
            }
        }

        // GED models are not treated as Samsung devices
        mIsSamsungDevice = !isSamsungGEDModel()
                ? Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") : false;
    }
}
