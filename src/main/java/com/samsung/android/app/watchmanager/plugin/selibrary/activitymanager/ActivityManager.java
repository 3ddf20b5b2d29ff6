/*
 * Calls sem-prefixed methods on the activity manager or an activity by name and turns each result
 * into a plain value. A null result becomes a fallback: false for the two boolean queries and -1
 * for the current user.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.activitymanager;

import android.app.Activity;

import com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager.ActivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class ActivityManager implements ActivityManagerInterface {
    @Override
    public boolean removeTask(android.app.ActivityManager activityMgr, int taskId, int flags) throws SecurityException {
        Object ret = ReflectUtil.callMethod(activityMgr, "semRemoveTask", taskId, flags);
        // A non-null result must be a Boolean, or the cast throws instead of falling back to
        // false.
        return ret != null ? (Boolean) ret : false;
    }

    @Override
    public boolean isActivityResumed(Activity activity) {
        // A null activity returns false before any reflective call is made.
        if (activity == null) {
            return false;
        }
        Object ret = ReflectUtil.callMethod(activity, "semIsResumed");
        return ret != null ? (Boolean) ret : false;
    }

    @Override
    public int getCurrentUser(android.app.ActivityManager activityMgr) {
        Object ret = ReflectUtil.callMethod(activityMgr, "semGetCurrentUser");
        return ret == null ? -1 : ((Integer) ret).intValue();
    }
}
