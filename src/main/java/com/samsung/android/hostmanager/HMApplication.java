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

    private static Context sObservedContext;

    public static boolean isObserverRegistered() {
        return sObservedContext != null && sObservedContext == sContext;
    }

    /**
     * Watches the call log, contacts, emergency contacts, the message-log option, the owner profile
     * and the contacts cache DB; each change is handed to the contacts provider's change receiver
     * with the changed URI in the extra "URI".
     */
    public static synchronized void initObserver() {
        if (isObserverRegistered() || sContext == null) {
            return;
        }
        sObservedContext = sContext;
        android.net.Uri[] uris = {
                com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants.LOGS_URI,
                com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants.URI_RAW_CONTACTS,
                com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants.URI_EMERGENCY_CONTACTS,
                com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants.SHOW_MESSAGE_LOGS_URI,
                com.samsung.accessory.goproviders.sacontact.sdk.SAProfileLoader.PROFILE_SINGLE_URI,
                com.samsung.accessory.goproviders.sacontact.db.SAContactDBContract.RawContacts.CONTENT_URI};
        for (final android.net.Uri uri : uris) {
            sContext.getContentResolver().registerContentObserver(uri, true,
                    new android.database.ContentObserver(new android.os.Handler(android.os.Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            Intent intent = new Intent(sContext,
                                    com.samsung.accessory.goproviders.sacontact.SAContactB2DataChangeReceiver.class);
                            intent.putExtra("URI", uri);
                            sContext.sendBroadcast(intent);
                        }
                    });
        }
    }
}
