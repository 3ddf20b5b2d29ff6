/*
 * Picks which Category implementation to return for a watch model name. ClockUtils.isSolis is
 * tested first and wins, then ClockUtils.isGearSport, and every other name falls through to
 * CategoryOthers.
 */
package com.samsung.android.hostmanager.watchfacecategory;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryOthers;
import com.samsung.android.hostmanager.aidl.CategoryS3;
import com.samsung.android.hostmanager.aidl.CategorySport;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.watchface.common.WFLog;

public class CategoryFactory {
    private static final String TAG = CategoryFactory.class.getSimpleName();
    /**
     * Each call builds a new Category object, so callers get no shared instance between calls. A
     * name that passes both model checks gets CategoryS3, because the Solis test runs first.
     */
    public Category getCategoryInstance(String modelName, Context mContext) {
        WFLog.d(TAG, "getCategoryInstance");
        if(ClockUtils.isSolis(modelName)) {
            WFLog.d(TAG, "getCategoryInstance GearS3");
            return new CategoryS3();
        } else if(ClockUtils.isGearSport(modelName)){
            WFLog.d(TAG, "getCategoryInstance GearSport");
            return new CategorySport();
        } else {
            WFLog.d(TAG, "getCategoryInstance Lasest Gears");
            return new CategoryOthers();
        }
    }
}
