/*
 * Keeps a process-wide registry of open activities keyed by a fragment or class name, so that
 * screens can be finished in groups when the user backs out of settings, leaves number sync, or
 * closes everything. Activities register through pushActivityStack and deregister through
 * popActivityStack, as BaseActivity does in onCreate and onDestroy. The finish methods walk the
 * same map, finishing activities and removing their entries. Because the map is a
 * ConcurrentHashMap, these loops can remove entries while iterating without a
 * ConcurrentModificationException. A separate helper removes a package's task from the
 * recent-tasks list through the system activity manager.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.numbersync.common.NSLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityStackManager {
    private static final String TAG = ActivityStackManager.class.getSimpleName();
    /**
     * Maps a registration key to the activity pushed under it: one activity per key, though the
     * same activity may appear under more than one key.
     */
    private final Map<String, Activity> fStackMap = new ConcurrentHashMap<String, Activity>();
    /**
     * Set by finishAllActivity() and never reset in this class; read through isFinishedByUser().
     */
    private boolean isFinishedByUser = false;


    static class Item {
        Activity mActivity;
        String mName;

        Item(Activity activity, String name) {
            mActivity = activity;
            mName = name;
        }
    }

    private ActivityStackManager() {}

    /**
     * Initialization-on-demand holder: the instance is created on the first call to getInstance(),
     * and JVM class initialization ensures it is created once.
     */
    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    /**
     * A second push under an existing key replaces the earlier entry. The older activity is
     * finished first unless the key is MainInfoActivity's simple name; in that case it stays open
     * but is dropped from the map. Example: pushing under "A" twice finishes the first A activity
     * and keeps the second.
     */
    public void pushActivityStack(Activity activity, String currentFragment) {
        Log.i(TAG, "pushActivityStack fragment [" + currentFragment + "] activity : [" + activity + "]");
        if (fStackMap.containsKey(currentFragment)) {
            if (!MainInfoActivity.class.getSimpleName().equals(currentFragment)) {
                Log.i(TAG, "pushActivityStack() duplicated fragment will be finished");
                fStackMap.get(currentFragment).finish();
            }
            fStackMap.remove(currentFragment);
        }
        fStackMap.put(currentFragment, activity);
    }


    /**
     * A null plugin class finishes everything. Otherwise, when fragmentName has an entry, every
     * activity is deregistered and finished except the one registered under fragmentName and any
     * whose simple class name equals pluginClassName. If fragmentName has no entry, nothing is
     * finished.
     */
    public void finishActivityForSettingsBackStack(String pluginClassName, String fragmentName) {
        Log.i(TAG, "finishActivityForSettingsBackStack()- " + pluginClassName + " // fragment : " + fragmentName);
        if (pluginClassName == null) {
            finishAllActivity();
        } else {
            for (Activity activity : fStackMap.values()) {
                Log.i(TAG, "finishActivityForSettingsBackStack()- " + activity + " // fStackMap : "
                        + fStackMap.get(fragmentName));
                if (fStackMap.get(fragmentName) != null) {
                    if (activity != null && !activity.getClass().getSimpleName().equals(pluginClassName)
                            && !fStackMap.get(fragmentName).equals(activity)) {
                        popActivityStack(activity);
                        activity.finish();
                    } else {
                        Log.i(TAG, "finishActivityForSettingsBackStack() skip // fStackMap : "
                                + fStackMap.get(fragmentName));
                    }
                }
            }
        }
    }



    /**
     * Finishes and deregisters every activity whose key contains "numbersync"; other entries are
     * left alone.
     */
    public void fininshActivityForFNNumberSyncBackStack() {
        if (!fStackMap.isEmpty()) {
            for (String key : fStackMap.keySet()) {
                NSLog.i(TAG, "fininshActivityForNumberSyncBackStack", fStackMap.get(key).getClass().getSimpleName());
                NSLog.i(TAG, "fininshActivityForNumberSyncBackStack", key);
                if (key.contains("numbersync")) {
                    Activity activity = fStackMap.get(key);
                    if (activity != null) {
                        popActivityStack(activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Compares by reference, so an activity registered under several keys loses every one of them;
     * an unregistered activity leaves the map unchanged.
     */
    public void popActivityStack(Activity activity) {
        Log.i(TAG, "popActivityStack [" + activity + "]");
        Log.i(TAG, "popActivityStack stack size before " + fStackMap.size());
        if (!fStackMap.isEmpty()) {
            for (String key : fStackMap.keySet()) {
                if (activity == fStackMap.get(key)) {
                    fStackMap.remove(key);
                }
            }
        }
        Log.i(TAG, "popActivityStack stack size after " + fStackMap.size());
    }

    /**
     * Finishes every registered activity, then empties the map, and records that the exit came
     * from this call.
     */
    public void finishAllActivity() {
        Log.i(TAG, "finishAllActivity!!");
        isFinishedByUser = true;
        for (String key : fStackMap.keySet()) {
            fStackMap.get(key).finish();
        }

        fStackMap.clear();
    }

    /**
     * Removes the first recent task whose base component's package name equals
     * removeTaskClassName. Returns without action on null arguments, a missing ActivityManager, or
     * an empty task list.
     */
    public void removeTaskHistory(Context context, String removeTaskClassName) {
        Log.i(TAG, "removeTaskHistory(" + context + ", " + removeTaskClassName + ")");
        if (context == null || removeTaskClassName == null) { return; }
        ActivityManager fActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (fActivityManager == null) {
            Log.i(TAG, "Task / Context was not provided correctly.");
            return;
        }

        List<ActivityManager.RecentTaskInfo> taskList =
                fActivityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

        if (taskList == null || taskList.isEmpty()) { return; }

        int totalTasks = taskList.size();
        Log.i(TAG, "Number of total tasks = " + totalTasks);

        for (int i = 0; i < totalTasks; i++) {
            ActivityManager.RecentTaskInfo taskInfo = taskList.get(i);

            String taskClassName = taskInfo.baseIntent.getComponent().getPackageName();

            Log.i(TAG, "getClassName = " + taskClassName);

            if (removeTaskClassName.equals(taskClassName)) {

                // The factory's removeTask receives the task's persistentId; the break stops after
                // the first match.
                ActivityManagerFactory.get().removeTask(fActivityManager, taskInfo.persistentId, 0);
                break;

            }
        }
    }

    /**
     * Finishes every registered activity except those whose simple class name equals
     * pluginClassName. It then clears the whole map, so a kept activity is no longer tracked
     * either.
     */
    public void finishAllActivity(String pluginClassName) {
        Log.i(TAG, "finishAllActivity exclude : " + pluginClassName);
        if (pluginClassName == null) {
            finishAllActivity();
        } else {
            for (Activity activity : fStackMap.values()) {
               if (activity != null && !activity.getClass().getSimpleName().equals(pluginClassName)) {
                   activity.finish();
               }
            }
            fStackMap.clear();
        }
    }

    /**
     * Matches by the activity's simple class name rather than by key, so MainInfoActivity is found
     * whatever key it was pushed under.
     */
    public boolean isMainInfoExisted() {
        Log.i(TAG, "isMainInfoExisted");
        for (Activity activity : fStackMap.values()) {
            if (activity != null) {
                Log.i(TAG, "isMainInfoExisted - " + activity.getClass().getSimpleName());
                if (activity.getClass().getSimpleName().equals(MainInfoActivity.class.getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFinishedByUser() {
        return this.isFinishedByUser;
    }
}
