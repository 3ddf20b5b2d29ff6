/*
 * Holds a single static map from string keys to Boolean flags, created on the first getQueue call
 * and then returned to every later caller.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import java.util.HashMap;

public class WfCategoryQueue {
    public static HashMap<String, Boolean> mWatchfaceCategoryQueue = null;

    public static synchronized HashMap<String, Boolean> getQueue() {
        if (mWatchfaceCategoryQueue == null) {
            mWatchfaceCategoryQueue = new HashMap<>();
        }
        return mWatchfaceCategoryQueue;
    }
}
