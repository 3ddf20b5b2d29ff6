/*
 * Implements ActivityManagerInterface. Task removal goes by name through ReflectUtil on the
 * platform ActivityManager, and resumed state is read directly from the Activity.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.activitymanager;

import android.app.Activity;

import com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager.ActivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

/* *
 * @brief Activity Manager Class
 */
public class ActivityManager implements ActivityManagerInterface {

    public ActivityManager() {
    }

    /**
     * Boolean.TRUE.equals turns a null or non-Boolean result into false. SecurityException and
     * NoSuchMethodError are caught and also give false, so callers never see them.
     */
    public boolean removeTask(android.app.ActivityManager mActivityManager, int taskId, int flags) {
        boolean isTaskRemoved = false;

        try {
            isTaskRemoved = Boolean.TRUE.equals(ReflectUtil.callMethod(mActivityManager, "removeTask", taskId, flags));
        } catch (SecurityException | NoSuchMethodError e) {
            e.printStackTrace();
            isTaskRemoved = false;
        }

        return isTaskRemoved;
    }

    /**
     * A null activity is reported as not resumed.
     */
    public boolean isActivityResumed(Activity aActivity) {
        boolean isResumed = false;

        if (aActivity != null) {
            isResumed = aActivity.isResumed();
        }

        return isResumed;
    }

    public int getCurrentUser(android.app.ActivityManager mActivityManager) {
        return 0;
    }

}
