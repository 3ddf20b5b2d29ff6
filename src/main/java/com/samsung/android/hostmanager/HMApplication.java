package com.samsung.android.hostmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.samsung.android.hostmanager.connection.WearableConnectionMgr;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.log.fatal.FCLoggerManager;

import java.util.List;

/**
 * The host manager's process-wide state: the application context that the program's start hands
 * to init, and the wearable connection manager with its socket thread.
 */
public class HMApplication {
    private static final String TAG = "HMApplication";
    private static final String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    public static final Object MUTEX = new Object();

    private static Context sContext;
    private static WearableConnectionMgr sWearableConnectionMgr;
    private static String sTuhmPackageName;

    public static void init(Context context) {
        Log.i(TAG, "init()");
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        getWearableConnectionMgr();
    }

    /**
     * Wraps the uncaught-exception handler so that each crash is kept in the FC log (class,
     * method and line of its top frame, and the stack trace) before the process goes down.
     */
    public static void initBugReport(final Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof FCHandler) {
            return;
        }
        FCHandler handler = new FCHandler(current, context);
        handler.setExceptionHandleListener(TAG, (ctx, thread, th) -> {
            StackTraceElement[] frames = th.getStackTrace();
            StackTraceElement top = frames.length > 0 ? frames[0] : new StackTraceElement("", "", null, 0);
            new FCLoggerManager().add(ctx, top.getClassName(), top.getMethodName(), top.getLineNumber(),
                    android.util.Log.getStackTraceString(th));
        });
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static Context getAppContext() {
        return sContext;
    }

    /** The credential-protected context, as opposed to FileEncryptionUtils.getEncryptionContext. */
    public static Context getAppNormalContext() {
        return sContext;
    }

    public static synchronized WearableConnectionMgr getWearableConnectionMgr() {
        if (sWearableConnectionMgr == null) {
            sWearableConnectionMgr = new WearableConnectionMgr();
        }
        return sWearableConnectionMgr;
    }

    /**
     * The package of the installed manager app (UHM/TUHM): the first launcher package whose name
     * holds the manager's prefix, or the prefix itself when none does.
     */
    public static String getTuhmPackageName() {
        if (sTuhmPackageName != null) {
            return sTuhmPackageName;
        }
        if (sContext != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = sContext.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : list) {
                String packageName = info.activityInfo.packageName;
                if (packageName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                    sTuhmPackageName = packageName;
                    return packageName;
                }
            }
        }
        return TUHM_PACKAGE_NAME_PREFIX;
    }
}
