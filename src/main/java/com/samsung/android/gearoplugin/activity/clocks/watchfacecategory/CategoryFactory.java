/*
 * Chooses the Category implementation for a device: CategoryS3 when ClockUtils.isSolis is true for
 * the device id, otherwise CategorySport when isGearSport is, otherwise CategoryOthers. The checks
 * run in that order, so a device passing both gets CategoryS3.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryOthers;
import com.samsung.android.hostmanager.aidl.CategoryS3;
import com.samsung.android.hostmanager.aidl.CategorySport;

public class CategoryFactory {

    private static final String TAG = "CategoryFactory";

    public CategoryFactory() {
    }

    /**
     * Each call builds a new instance; nothing is cached between calls.
     */
    public Category getCategoryInstance(String deviceId, Context context) {
        WFLog.d(TAG, "getCategoryInstance");

        if(ClockUtils.isSolis(context, deviceId)) {
            WFLog.d(TAG, "getCategoryInstance GearS3");
            return new CategoryS3();
        } else if(ClockUtils.isGearSport(context, deviceId)) {
            WFLog.d(TAG, "getCategoryInstance GearSport");
            return new CategorySport();
        } else {
            WFLog.d(TAG, "getCategoryInstance Lasest Gears");
            return new CategoryOthers();
        }
    }
}
