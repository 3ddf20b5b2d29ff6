package com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * Task and activity queries that only some platforms expose; selibrary and sdllibrary implement it.
 */
public interface ActivityManagerInterface {
    boolean removeTask(ActivityManager activityManager, int taskId, int flags) throws SecurityException;

    boolean isActivityResumed(Activity activity);

    int getCurrentUser(ActivityManager activityManager);
}
