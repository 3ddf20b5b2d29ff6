/*
 * Holds the process-wide Application reference and shared static state for the providers module.
 * init must run first: it stores the application, broadcasts a start intent, then initializes the
 * voice recorder notification controller, music transfer, contents companion and health components
 * in that order. getAppContext and getTuhmPackageName read the stored reference, so before init
 * the context is null and the package lookup falls back to its default name. The package name
 * found by scanning launcher activities is cached in a static field after the first match, and a
 * static activity list is shared with callers that add and remove activities.
 */
package com.samsung.accessory.goproviders;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.TransferMusicApplication;
import com.samsung.accessory.goproviders.samusictransfer.companion.ManageContentsCompanion;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderNotificationController;
import com.samsung.accessory.goproviders.shealthproviders.HealthProviderApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoProviderApplication {
    
    public static final String TAG = GoProviderApplication.class.getName();
    
    private static final String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    
    /**
     * Set only by init; getAppContext and the start broadcast both read it.
     */
    private static Application instance;

    /**
     * Cached result of getTuhmPackageName; it stays null until a match is found, so a lookup that
     * fails scans the launcher activities again on the next call.
     */
    private static String mTuhmPackageName;
    /**
     * Not synchronized, and getActivityList hands out this same instance, so callers see every
     * later add and remove.
     */
    private static ArrayList<Activity> mActivityList = new ArrayList();

    public static void init(Application application) {
        instance = application;
        
        // Runs after instance is set because the broadcast is sent with that application as its
        // context.
        startPedoSettingProviderOnInit();
        
        SAVoiceRecorderNotificationController.onInit();
        
        TransferMusicApplication.init(application);
        ManageContentsCompanion.init(application);
        
        HealthProviderApplication.init();
    }
    
    private static void startPedoSettingProviderOnInit() {
        Log.e(TAG, "Start SAProviderServiceStartReceiver");
        Intent i = new Intent("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");
        BroadcastHelper.sendBroadcast(instance, i);
    }

    public static Context getAppContext() {
        if (instance != null) {
            return instance.getApplicationContext();
        }
        return null;
    }

    /**
     * Returns the cached name if present, otherwise the package of the first launcher activity
     * whose name contains the prefix, otherwise the prefix string itself.
     */
    public static String getTuhmPackageName() {
        if (mTuhmPackageName != null && !mTuhmPackageName.isEmpty()) {
            return mTuhmPackageName;
        }

        Context context = getAppContext();
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveList = manager.queryIntentActivities(intent, 0);
                if (resolveList != null) {
                    Iterator i = resolveList.iterator();
                    while (i.hasNext()) {
                        ResolveInfo info = (ResolveInfo) i.next();

                        // An entry missing activityInfo or applicationInfo throws
                        // NullPointerException here; it is logged and the scan moves on to the
                        // next entry.
                        try {
                            String packageName = info.activityInfo.applicationInfo.packageName;
                            // Uses contains rather than equality, so a package name with extra
                            // text around the prefix also matches and is cached.
                            if (packageName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                                Log.i(TAG, "getTuhmPackageName() set tUHM package name : " + packageName);
                                mTuhmPackageName = packageName;
                                return packageName;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached with no context, no package manager, no resolve list or no match; this default
        // is returned but not cached.
        Log.i(TAG, "getTuhmPackageName() unexpected case ... it will return default package name");
        return "com.samsung.android.app.watchmanager";
    }

    public static ArrayList<Activity> getActivityList() {
        return mActivityList;
    }
    
    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }
    
    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }
}
