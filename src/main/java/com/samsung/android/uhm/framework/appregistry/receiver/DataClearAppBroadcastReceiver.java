/*
 * Watches for package-data-cleared broadcasts and checks whether the cleared package is the host
 * manager or the package returned by HostManagerApplication.getTuhmPackageName. If it is,
 * onReceive hands the receiving app's own package name to removeTaskHistory, which finds that
 * app's entry among the recent tasks and removes it.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class DataClearAppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DataClearAppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            String pkg = intent.getDataString();
            if (pkg != null) {
                // Strips the scheme from a data string such as package:com.example.app. With no
                // ':', indexOf gives -1, so the whole string is kept.
                pkg = pkg.substring(pkg.indexOf(":") + 1);
            }

            Log.d(TAG, "data::====================================");
            Log.d(TAG, "data: data cleared " + pkg);
            Log.d(TAG, "data::====================================");

            if (pkg != null && (pkg.equals(HostManagerApplication.getTuhmPackageName())
                    || pkg.equals("com.samsung.android.hostmanager"))) {
                Log.d(TAG, "data cleared : " + pkg);
                // Passes this app's own package, not the cleared one, so the task that gets
                // removed belongs to this app.
                removeTaskHistory(context, context.getPackageName());
            }
        } else {
            Log.i(TAG, "Action not defined so not supposed to receive it ");
        }
    }

    /**
     * Returns false on every path, including after a removal, so the result does not tell whether
     * a task was removed.
     */
    private boolean removeTaskHistory(Context context, String taskName){
        Log.d(TAG, "removeTaskHistory("  + context + ", " + taskName + ")");
        if(context == null || taskName == null){
            return false;
        }

        ActivityManager task = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(task != null){
            // Integer.MAX_VALUE asks for all recent tasks, and RECENT_IGNORE_UNAVAILABLE skips
            // tasks that can no longer be launched.
            List<ActivityManager.RecentTaskInfo> tasks = task.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if(tasks != null && !tasks.isEmpty()) {
                int numTasks = tasks.size();
                Log.d(TAG, "Number of total tasks = " + numTasks);
                for(int i=0; i<numTasks; i++) {
                    ActivityManager.RecentTaskInfo taskInfo = tasks.get(i);
                    String className = taskInfo.baseIntent.getComponent().getPackageName();
                    Log.d(TAG, "getClassName = " + className);
                    // Compares against the package of each task's base intent and returns at the
                    // first match, so each call removes at most one task.
                    if (taskName.equals(className)) {
                        ActivityManagerFactory.get().removeTask(task, taskInfo.persistentId, 0);
                        return false;
                    }
                }
                return false;
            }
        } else {
            Log.d(TAG, "Task / Context was not provided correctly.");
        }

        return false;
    }
}
