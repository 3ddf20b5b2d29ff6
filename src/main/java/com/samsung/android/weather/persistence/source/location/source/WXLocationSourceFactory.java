/*
 * Chooses the location source implementation at runtime. A debug location from the developer
 * options takes priority and yields the fake source. Otherwise the device check below picks the
 * S-location source, or falls back to the criteria-based source.
 */
package com.samsung.android.weather.persistence.source.location.source;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.location.source.WXCriteriaLocationSource;
import com.samsung.android.weather.infrastructure.system.location.source.WXFakeLocationSource;
import com.samsung.android.weather.infrastructure.system.location.source.WXLocationSource;
import com.samsung.android.weather.infrastructure.system.location.source.WXSLocationSource;

public class WXLocationSourceFactory {
    public WXLocationSourceFactory() {
    }

    public static final WXLocationSource getSource(Context context) {
        if (WXDevOpts.getDebugLocation() != null) {
            return new WXFakeLocationSource();
        } else {
            return (WXLocationSource)(isSLocationSupport(context) ? new WXSLocationSource() : new WXCriteriaLocationSource());
        }
    }

    /**
     * Support needs a Samsung device, and SDK version 28 or above is enough by itself. Below that,
     * the device must be a SEP device with SEP version at least 2403, and the package manager must
     * report the slocation feature at level 3. Every other path returns false.
     */
    private static boolean isSLocationSupport(Context context) {
        if (WXSystemFeature.isSamsungDevice()) {
            if (WXSystemFeature.getSDKVersion() >= 28) {
                return true;
            } else if (!WXSystemFeature.isSepDevice(context)) {
                return false;
            } else if (WXSystemFeature.getSepVersion() >= 2403) {
                PackageManager pm = context.getPackageManager();
                return pm.hasSystemFeature("com.sec.feature.slocation") && WXPackageInterface.get().getSystemFeatureLevel(pm, "com.sec.feature.slocation") == 3;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
